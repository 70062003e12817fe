/*
 * Maps style and theme names to IDs in the 0x7f0a range, for use with setTheme or a Dialog's theme
 * argument; the 26 constants take each value from 0x7f0a0000 to 0x7f0a0019 once, grouped by use
 * rather than by value.
 */
package com.melridex;

public final class R$style {
	public static final int DashboardButton = 0x7f0a0000;
	public static final int notitle = 0x7f0a0005;
	public static final int tab_style = 0x7f0a0006;
	public static final int tab_bottom = 0x7f0a0007;
	public static final int dialog = 0x7f0a000a;
	
	
	public static final int topbar_bg = 0x7f0a000b;
	public static final int topbar_btn = 0x7f0a000c;
	public static final int topbar_left_btn = 0x7f0a000d;
	public static final int topbar_text = 0x7f0a000e;

	public static final int MBSTheme_NoTitleBar_CustomBackground = 0x7f0a000f;
	public static final int MBSTheme_NoTitleBar_WhiteBackground = 0x7f0a0010;
	public static final int MBSTheme_NoTitleBar_nullBackground = 0x7f0a0011;
	// Umeng XP
	public static final int umeng_xp_grad_but = 0x7f0a0012;
	/**
	 * umeng_xp_download_but is 0x13; it is declared last in this group, though it lies between
	 * umeng_xp_grad_but (0x12) and umeng_xp_more_but (0x14).
	 */
	public static final int umeng_xp_more_but = 0x7f0a0014;
	public static final int umeng_xp_dialog_but = 0x7f0a0015;
	public static final int umeng_xp_dialog_download = 0x7f0a0016;
	public static final int umeng_xp_dialog_cancel = 0x7f0a0017;
	public static final int umeng_xp_dialog_download_window = 0x7f0a0018;
	public static final int umeng_xp_dialog_animations = 0x7f0a0019;
	public static final int umeng_xp_download_but = 0x7f0a0013;

	/**
	 * ActionBarItem to ActionBarProgressBar fill 0x01 to 0x04, and TransparentDialog and
	 * Transparent fill 0x08 and 0x09, the values left between the earlier groups.
	 */
	public static final int ActionBarItem = 0x7f0a0001;
	public static final int ActionBarHomeItem = 0x7f0a0002;
	public static final int ActionBarHomeLogo = 0x7f0a0003;
	public static final int ActionBarProgressBar = 0x7f0a0004;
	public static final int TransparentDialog = 0x7f0a0008;
	public static final int Transparent = 0x7f0a0009;
}
