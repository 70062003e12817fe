/*
 * Gives the IDs of ten custom attributes, 0x7f010000 to 0x7f010009 in declaration order.
 * R$styleable lists the same numbers: sidebuffer under ViewFlow, and the other nine, in this
 * order, under CircleFlowIndicator.
 */
package com.melridex;

public final class R$attr {
	public static final int sidebuffer = 0x7f010000;
	public static final int activeColor = 0x7f010001;
	public static final int inactiveColor = 0x7f010002;
	public static final int radius = 0x7f010003;
	public static final int centered = 0x7f010004;
	public static final int fadeOut = 0x7f010005;
	public static final int inactiveType = 0x7f010006;
	public static final int activeType = 0x7f010007;
	public static final int circleSeparation = 0x7f010008;
	public static final int activeRadius = 0x7f010009;
}
