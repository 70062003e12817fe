/*
 * Gives resource IDs for dimension values: 39 constants numbered 0x7f060000 to 0x7f060026 in
 * declaration order. Code resolves them with Resources.getDimension, which returns a float in
 * pixels, or getDimensionPixelSize, which returns an int, so the constant itself is never a size.
 */
package com.melridex;

public final class R$dimen {
	public static final int main_layout_menu_button_text_size = 0x7f060000;
	public static final int button_middle_length_height = 0x7f060001;
	public static final int button_middle_length_width = 0x7f060002;
	public static final int button_shorter_length_height = 0x7f060003;
	public static final int button_shorter_length_width = 0x7f060004;
	/**
	 * button_text_size (0x05) and the three length-specific text sizes that follow it (0x06 to
	 * 0x08) are separate entries, so changing one dimension leaves the others as they are.
	 */
	public static final int button_text_size = 0x7f060005;
	public static final int button_middle_length_text_size = 0x7f060006;
	public static final int button_shortter_length_text_size = 0x7f060007;
	public static final int button_longer_length_text_size = 0x7f060008;
	public static final int home_button_text_size = 0x7f060009;
	public static final int dlg_theme_text_size = 0x7f06000a;
	public static final int alert_dlg_message_text_size = 0x7f06000b;
	public static final int selector_button_text_size = 0x7f06000c;
	public static final int bottom_tab_font_size = 0x7f06000d;
	public static final int bottom_tab_padding_up = 0x7f06000e;
	public static final int bottom_tab_padding_down = 0x7f06000f;
	public static final int bottom_tab_padding_drawable = 0x7f060010;
	public static final int share_to_text_size = 0x7f060011;
	public static final int body_padding_medium = 0x7f060012;
	public static final int body_padding_large = 0x7f060013;
	public static final int text_size_small = 0x7f060014;
	public static final int text_size_medium = 0x7f060015;
	public static final int text_size_large = 0x7f060016;
	public static final int text_size_xlarge = 0x7f060017;
	public static final int speaker_image_size = 0x7f060018;
	public static final int speaker_image_padding = 0x7f060019;
	public static final int vendor_image_size = 0x7f06001a;
	public static final int actionbar_height = 0x7f06001b;
	public static final int actionbar_item_height = 0x7f06001c;
	public static final int actionbar_item_width = 0x7f06001d;
	public static final int padding_small = 0x7f06001e;
	public static final int padding_medium = 0x7f06001f;
	public static final int padding_large = 0x7f060020;
	/**
	 * The four margins take the consecutive IDs 0x21 to 0x24, in left, top, right, bottom order.
	 */
	public static final int weibosdk_dialog_left_margin = 0x7f060021;
	public static final int weibosdk_dialog_top_margin = 0x7f060022;
	public static final int weibosdk_dialog_right_margin = 0x7f060023;
	public static final int weibosdk_dialog_bottom_margin = 0x7f060024;
	public static final int malltype_btn_layer_size = 0x7f060025;
	/**
	 * Shares its name with R$attr.radius but is a separate resource of another type, 0x7f060026
	 * here against 0x7f010003 there, so the two cannot be swapped.
	 */
	public static final int radius = 0x7f060026;
}
