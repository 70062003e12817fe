/*
 * Maps color resource names to resource IDs in the 0x7f05 range; the 69 constants cover 0x7f050000
 * through 0x7f050044, each value used once, though in a few places the declaration order does not
 * follow the values. The IDs are keys into the app's resources, not color values: code resolves
 * them through Resources.getColor to get the ARGB int.
 */
package com.melridex;

public final class R$color {
	/**
	 * An ID passed where a color is expected is read as ARGB: 0x7f050000 gives alpha 0x7f (about
	 * half opaque), red 0x05, green 0x00 and blue 0x00, a dim near-black rather than red.
	 */
	public static final int red = 0x7f050000;
	public static final int green = 0x7f050001;
	public static final int yellow = 0x7f050002;
	public static final int grey = 0x7f050003;
	public static final int blue2 = 0x7f050004;
	public static final int black = 0x7f050005;
	public static final int translucent_background = 0x7f050006;
	public static final int gold = 0x7f050007;
	public static final int transparent = 0x7f050008;
	public static final int solid_red = 0x7f050009;
	public static final int solid_blue = 0x7f05000a;
	public static final int solid_green = 0x7f05000b;
	public static final int solid_yellow = 0x7f05000c;
	/**
	 * solid_black (0x0e) is declared before solid_white (0x0d); the names, not the positions,
	 * decide which ID each holds.
	 */
	public static final int solid_black = 0x7f05000e;
	public static final int solid_white = 0x7f05000d;
	public static final int solid_orange = 0x7f05000f;
	public static final int light_blue = 0x7f050010;
	public static final int light_gray = 0x7f050011;
	public static final int title_text_color = 0x7f050012;
	public static final int button_text_color = 0x7f050013;
	public static final int main_layout_menu_button_text_color = 0x7f050014;
	public static final int navigation_title_text_color = 0x7f050015;
	public static final int round_rect_bg_color = 0x7f050016;
	public static final int darkgray = 0x7f050017;
	public static final int white = 0x7f050018;
	public static final int silver = 0x7f050019;
	/**
	 * Several names differ only slightly but carry distinct IDs, e.g. blue2 0x04 and blue 0x1a,
	 * grey 0x03 and gray 0x1b, and transparent 0x08, tran_bg 0x36 and transparent_background 0x3c;
	 * using one in place of another selects a different resource.
	 */
	public static final int blue = 0x7f05001a;
	public static final int gray = 0x7f05001b;
	public static final int gray_blue = 0x7f05001c;
	public static final int stroke_bg_gray = 0x7f05001d;
	public static final int stroke_str_blue = 0x7f05001e;
	public static final int fill_unUsed_gray = 0x7f05001f;
	public static final int fill_str_blue = 0x7f050020;
	public static final int body_text_1 = 0x7f050021;
	public static final int body_text_2 = 0x7f050022;
	public static final int body_text_disabled = 0x7f050023;
	public static final int body_text_1_inverse = 0x7f050024;
	public static final int body_text_2_inverse = 0x7f050025;
	public static final int accent_1 = 0x7f050026;
	public static final int hyperlink = 0x7f050027;
	public static final int background_1 = 0x7f050028;
	/**
	 * all_track_color (0x2a) is declared before whats_on_separator (0x29), and further down
	 * linetwo (0x2f) is declared before listone (0x2e).
	 */
	public static final int all_track_color = 0x7f05002a;
	public static final int whats_on_separator = 0x7f050029;
	public static final int block_column_1 = 0x7f05002b;
	public static final int block_column_2 = 0x7f05002c;
	public static final int block_column_3 = 0x7f05002d;
	public static final int linetwo = 0x7f05002f;
	public static final int listone = 0x7f05002e;
	public static final int coupleone = 0x7f050030;
	public static final int coupletwo = 0x7f050031;
	public static final int blog2 = 0x7f050032;
	public static final int blogscreen = 0x7f050033;
	public static final int aboutone = 0x7f050034;
	public static final int descri_blue = 0x7f050035;
	public static final int tran_bg = 0x7f050036;
	public static final int main_bg = 0x7f050037;
	public static final int darkblue = 0x7f050038;
	public static final int darksliver = 0x7f050039;
	public static final int darkwhite = 0x7f05003a;
	public static final int silvergray = 0x7f05003b;
	public static final int transparent_background = 0x7f05003c;
	public static final int black_dialog = 0x7f05003d;
	public static final int textColor = 0x7f05003e;
	public static final int actionbar_separator = 0x7f05003f;
	public static final int actionbar_background_start = 0x7f050040;
	public static final int actionbar_background_end = 0x7f050041;
	public static final int actionbar_title = 0x7f050042;
	public static final int actionbar_background_item_pressed_start = 0x7f050043;
	public static final int actionbar_background_item_pressed_end = 0x7f050044;
}
