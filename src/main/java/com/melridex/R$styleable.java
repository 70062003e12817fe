/*
 * Pairs each attribute array with index constants: ViewFlow holds R$attr.sidebuffer, and
 * CircleFlowIndicator holds the nine R$attr IDs 0x7f010001 to 0x7f010009 in order. Android's
 * obtainStyledAttributes returns values in the order of the array passed in, so
 * CircleFlowIndicator_radius = 2 reads element 0x7f010003, which is R$attr.radius; the array order
 * and the index constants must change together.
 */
package com.melridex;

public final class R$styleable {
	public static final int[] ViewFlow = { 0x7f010000 };
	public static final int ViewFlow_sidebuffer = 0x00000000;
	public static final int[] CircleFlowIndicator = { 0x7f010001, 0x7f010002,
			0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009 };
	public static final int CircleFlowIndicator_activeColor = 0x00000000;
	public static final int CircleFlowIndicator_inactiveColor = 0x00000001;
	public static final int CircleFlowIndicator_radius = 0x00000002;
	public static final int CircleFlowIndicator_centered = 0x00000003;
	public static final int CircleFlowIndicator_fadeOut = 0x00000004;
	public static final int CircleFlowIndicator_inactiveType = 0x00000005;
	public static final int CircleFlowIndicator_activeType = 0x00000006;
	public static final int CircleFlowIndicator_circleSeparation = 0x00000007;
	public static final int CircleFlowIndicator_activeRadius = 0x00000008;
}
