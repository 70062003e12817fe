/*
 * Maps each animation resource name to an integer ID that Android resource calls such as
 * AnimationUtils.loadAnimation resolve to an animation definition. All fifteen IDs share the
 * 0x7f04 prefix and run from 0x7f040000 to 0x7f04000e, one step apart, in the ASCII order of their
 * names.
 */
package com.melridex;

public final class R$anim {
	public static final int in_from_bottom = 0x7f040000;
	public static final int in_from_left = 0x7f040001;
	public static final int in_from_right = 0x7f040002;
	public static final int mainpage_scale_action = 0x7f040003;
	public static final int no_anim = 0x7f040004;
	public static final int out_to_bottom = 0x7f040005;
	public static final int out_to_left = 0x7f040006;
	public static final int out_to_right = 0x7f040007;
	public static final int push_in = 0x7f040008;
	public static final int push_out = 0x7f040009;
	public static final int scale_action_in = 0x7f04000a;
	public static final int scale_action_out = 0x7f04000b;
	public static final int umeng_xp_fade_in = 0x7f04000c;
	public static final int umeng_xp_fade_out = 0x7f04000d;
	public static final int umeng_xp_progressbar = 0x7f04000e;
}
