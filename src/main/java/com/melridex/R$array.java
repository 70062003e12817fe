/*
 * Holds the integer IDs of three array resources, all in the 0x7f09 range.
 */
package com.melridex;

public final class R$array {
	public static final int type = 0x7f090000;
	public static final int UMageList = 0x7f090001;
	public static final int UMgenderList = 0x7f090002;
}
