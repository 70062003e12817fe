/*
 * Maps drawable resource names to IDs in the 0x7f02 range, from about at 0x7f020000 up to zz2_org
 * at 0x7f0200ed. Declaration order is not numeric order: entries are grouped loosely by name
 * prefix and feature, and IDs from one numeric run appear in several places, so a field's position
 * says nothing about its value. Each ID is resolved at run time through Android's Resources, which
 * throws Resources.NotFoundException for an ID absent from the packaged resource table.
 */
package com.melridex;

public final class R$drawable {
	/**
	 * ad_default is 0x03, while about (0x00), about_item_in (0x01) and about_logo (0x02), which
	 * come before it numerically, are declared much further down.
	 */
	public static final int ad_default = 0x7f020003;
	public static final int angrya_org = 0x7f020004;
	public static final int app_broudcast = 0x7f020005;
	public static final int app_logo = 0x7f020006;
	/**
	 * The *_org entries are scattered across the numeric range, e.g. angrya_org 0x04, b88_org
	 * 0x0e, cj_org 0x30 and zz2_org 0xed; their IDs rise with the alphabetical order of the names,
	 * not with their position here.
	 */
	public static final int b88_org = 0x7f02000e;
	public static final int bba_org = 0x7f020011;
	public static final int bs2_org = 0x7f020019;
	public static final int cj_org = 0x7f020030;
	public static final int conerror_btn = 0x7f020031;
	public static final int corner = 0x7f020032;
	public static final int cry = 0x7f020035;
	public static final int cza_org = 0x7f020037;
	public static final int melridex_logo = 0x7f020038;
	public static final int favorite_button_btn = 0x7f02003d;
	public static final int focus = 0x7f020044;
	public static final int fuyun_org = 0x7f020045;
	public static final int geili_org = 0x7f020046;
	public static final int heia_org = 0x7f020047;
	public static final int icon_text_view_search = 0x7f02004e;
	public static final int icon_text_view_search_white = 0x7f02004f;
	/**
	 * icn_del (0x4c) and icn_v (0x4d) lie numerically between ic_title_home_default (0x4b,
	 * declared below) and icon_text_view_search (0x4e).
	 */
	public static final int icn_del = 0x7f02004c;
	public static final int icn_v = 0x7f02004d;
	public static final int image_shap = 0x7f020052;
	public static final int j_org = 0x7f020054;
	public static final int k_org = 0x7f020055;
	public static final int kbsa_org = 0x7f020056;
	public static final int kl_org = 0x7f020057;
	public static final int laugh = 0x7f020058;
	public static final int ldln_org = 0x7f02005a;
	public static final int like = 0x7f02005b;
	public static final int lovea_org = 0x7f020063;
	public static final int main_icon = 0x7f020064;
	/**
	 * mall_type_item_layershape is 0x67; mall_btn_bg (0x66) and mallcount_round_shape (0x68), on
	 * either side of it numerically, are declared in the last block.
	 */
	public static final int mall_type_item_layershape = 0x7f020067;
	public static final int mb_org = 0x7f02006a;
	public static final int menu_item_bg = 0x7f02006b;
	public static final int menu_item_normal = 0x7f02006c;
	public static final int menu_item_sel = 0x7f02006d;
	public static final int menu_logo = 0x7f02006e;
	public static final int menu_unfold_ori = 0x7f02006f;
	public static final int mic = 0x7f020070;
	public static final int offline_item_lightblue = 0x7f020077;
	public static final int offline_map_item_select = 0x7f020078;
	public static final int otm_org = 0x7f020079;
	/**
	 * pagectr_active and pagectr_inactive (0x7d, 0x7e) are separate from page_indicator_bg,
	 * page_indicator_focused and page_indicator_unfocused (0x7a to 0x7c), declared further down;
	 * the two sets are distinct resources.
	 */
	public static final int pagectr_active = 0x7f02007d;
	public static final int pagectr_inactive = 0x7f02007e;
	public static final int panda_org = 0x7f02007f;
	public static final int progress_dlg_shap = 0x7f020086;
	public static final int qq_org = 0x7f020089;
	public static final int rabbit_org = 0x7f02008a;
	public static final int round_rect_bg_offline = 0x7f02008c;
	public static final int round_rect_big_arc_white = 0x7f02008f;
	public static final int sada_org = 0x7f020091;
	public static final int sb_org = 0x7f020092;
	public static final int sk_org = 0x7f02009d;
	public static final int smilea_org = 0x7f02009e;
	public static final int star = 0x7f0200a1;
	public static final int t_org = 0x7f0200a5;
	public static final int topbar_back = 0x7f0200aa;
	public static final int ic_title_home_default = 0x7f02004b;
	public static final int tootha_org = 0x7f0200a9;
	public static final int tza_org = 0x7f0200ad;
	/**
	 * weibo_camera to weibo_place take 0xd5 to 0xd8; weibo (0xd4) and weibo_placend (0xd9)
	 * complete the run but are declared elsewhere in the class.
	 */
	public static final int weibo_camera = 0x7f0200d5;
	public static final int weibo_emoicon = 0x7f0200d6;
	public static final int weibo_img_loading = 0x7f0200d7;
	public static final int weibo_place = 0x7f0200d8;
	public static final int welcome_logo = 0x7f0200df;
	public static final int welcome_name = 0x7f0200e0;
	public static final int wq_org = 0x7f0200e3;
	public static final int x_org = 0x7f0200e4;
	public static final int yhh_org = 0x7f0200e5;
	public static final int yw_org = 0x7f0200e6;
	public static final int zhh_org = 0x7f0200e7;
	public static final int zz2_org = 0x7f0200ed;
	/**
	 * The umeng_fb_ drawables occupy one unbroken run, 0x7f0200ae to 0x7f0200c0, in this order.
	 */
	public static final int umeng_fb_bar_bg = 0x7f0200ae;
	public static final int umeng_fb_blank_selector = 0x7f0200af;
	public static final int umeng_fb_bottom_banner = 0x7f0200b0;
	public static final int umeng_fb_dev_bubble = 0x7f0200b1;
	public static final int umeng_fb_gradient_green = 0x7f0200b2;
	public static final int umeng_fb_gradient_orange = 0x7f0200b3;
	public static final int umeng_fb_gray_frame = 0x7f0200b4;
	public static final int umeng_fb_list_item = 0x7f0200b5;
	public static final int umeng_fb_list_item_pressed = 0x7f0200b6;
	public static final int umeng_fb_list_item_selector = 0x7f0200b7;
	public static final int umeng_fb_point_new = 0x7f0200b8;
	public static final int umeng_fb_point_normal = 0x7f0200b9;
	public static final int umeng_fb_statusbar_icon = 0x7f0200ba;
	public static final int umeng_fb_submit_selector = 0x7f0200bb;
	public static final int umeng_fb_top_banner = 0x7f0200bc;
	public static final int umeng_fb_user_bubble = 0x7f0200bd;
	public static final int umeng_fb_write_normal = 0x7f0200be;
	public static final int umeng_fb_write_pressed = 0x7f0200bf;
	public static final int umeng_fb_write_selector = 0x7f0200c0;
	/**
	 * The umeng_xp_ entries continue from 0xc1; those for 0xcb and for 0xce to 0xd0 are declared
	 * in the last block rather than here.
	 */
	public static final int umeng_xp_ad_action_bg = 0x7f0200c1;
	public static final int umeng_xp_ad_action_bg_clicked = 0x7f0200c2;
	public static final int umeng_xp_ad_action_bg_selector = 0x7f0200c3;
	public static final int umeng_xp_button_download = 0x7f0200c4;
	public static final int umeng_xp_button_download_click = 0x7f0200c5;
	public static final int umeng_xp_container_banner_background_selector = 0x7f0200c6;
	public static final int umeng_xp_download_dialog_bg = 0x7f0200c7;
	public static final int umeng_xp_download_dialog_close = 0x7f0200c8;
	public static final int umeng_xp_download_dialog_close_clicked = 0x7f0200c9;
	public static final int umeng_xp_download_dialog_close_selector = 0x7f0200ca;
	public static final int umeng_xp_new_tip_button = 0x7f0200cc;
	public static final int umeng_xp_selector_download = 0x7f0200cd;
	/**
	 * un_focus (0xd1) and unfoucs (0xd2, declared near the end) are two different IDs, as are
	 * focus (0x44), btn_focused (0x20) and btn_unfocused (0x29); each names its own drawable.
	 */
	public static final int un_focus = 0x7f0200d1;
	/**
	 * This block starts the numeric sequence: about is 0x7f020000, the lowest drawable ID here.
	 */
	public static final int about = 0x7f020000;
	public static final int about_logo = 0x7f020002;
	public static final int arrow_right_active = 0x7f020009;
	public static final int arrow_right_end = 0x7f02000a;
	public static final int balloon_disclosure = 0x7f020010;
	public static final int bluearrow = 0x7f020012;
	public static final int bottom_gray = 0x7f020014;
	public static final int brand_content_linear = 0x7f020015;
	public static final int brand_hui = 0x7f020016;
	public static final int brand_right = 0x7f020017;
	public static final int brand_xuxian = 0x7f020018;
	/**
	 * btn__mall_info_roud (0x1a, with a double underscore) and btn_mall_info_roud (0x21) are two
	 * separate fields with different IDs.
	 */
	public static final int btn__mall_info_roud = 0x7f02001a;
	public static final int btn_adto_indoor = 0x7f02001b;
	public static final int btn_bk_util = 0x7f02001d;
	public static final int btn_contract = 0x7f02001e;
	public static final int btn_error = 0x7f02001f;
	public static final int btn_mall_info_roud = 0x7f020021;
	public static final int btn_refreash_gb = 0x7f020022;
	public static final int btn_screen = 0x7f020023;
	public static final int btn_search = 0x7f020024;
	public static final int btn_spread = 0x7f020026;
	public static final int btn_store_list = 0x7f020027;
	public static final int btn_switch_city_shape = 0x7f020028;
	public static final int buttonstyle = 0x7f02002e;
	public static final int couple_rect_one = 0x7f020033;
	public static final int couple_rect_two = 0x7f020034;
	public static final int custom_info_bubble = 0x7f020036;
	public static final int download = 0x7f020039;
	public static final int expand_sign = 0x7f02003a;
	public static final int face242 = 0x7f02003c;
	public static final int feedback = 0x7f02003e;
	public static final int feedbacklist = 0x7f02003f;
	public static final int flswitch_bar_bg = 0x7f020040;
	public static final int flswitch_bar_bg_up = 0x7f020041;
	public static final int flswitch_confirm_bg = 0x7f020042;
	public static final int flswitch_confirm_btn = 0x7f020043;
	public static final int loc_in = 0x7f020060;
	public static final int loc_pin = 0x7f020061;
	public static final int map_btn = 0x7f020069;
	public static final int navigation_cancel = 0x7f020072;
	public static final int page_indicator_bg = 0x7f02007a;
	public static final int page_indicator_focused = 0x7f02007b;
	public static final int page_indicator_unfocused = 0x7f02007c;
	public static final int title_bar_shop = 0x7f0200a8;
	public static final int weibo = 0x7f0200d4;
	/**
	 * The four zoom states take 0xe8 to 0xeb in this order: in disable, in enable, out disable,
	 * out enable.
	 */
	public static final int zoom_in_disable = 0x7f0200e8;
	public static final int zoom_in_enable = 0x7f0200e9;
	public static final int zoom_out_disable = 0x7f0200ea;
	public static final int zoom_out_enable = 0x7f0200eb;

	public static final int listitem_accessory = 0x7f02005d;
	public static final int listitem_accessory_selected = 0x7f02005e;
	/**
	 * The pin_ drawables run from 0x80 to 0x84; pin_furniture (0x81) is declared later, although
	 * numerically it falls between pin_airport and pin_mall.
	 */
	public static final int pin_airport = 0x7f020080;
	public static final int pin_mall = 0x7f020082;
	public static final int pin_normal = 0x7f020083;
	public static final int pin_train = 0x7f020084;
	/**
	 * button_back_bg (0x2c) is distinct from btn_back (0x1c) and from topbar_back (0xaa).
	 */
	public static final int button_back_bg = 0x7f02002c;
	public static final int iconblank_mall = 0x7f020050;
	public static final int about_item_in = 0x7f020001;

	/**=============== begin welcome pic==================*/
	public static final int welcom_share = 0x7f0200dc;
	public static final int welcom_store = 0x7f0200dd;
	/**
	 * welcome_version (0xe1) and welcome_yaoyiyao (0xe2) are not adjacent to welcom_store (0xdd).
	 * welcome_bg 0xde, welcome_logo 0xdf and welcome_name 0xe0 fill the gap but are declared
	 * outside this marked block, so the block does not list every welcome drawable by value.
	 */
	public static final int welcome_version = 0x7f0200e1;
	public static final int welcome_yaoyiyao = 0x7f0200e2;
	/**=============== end welcome pic==================*/

	public static final int arrow_left_active = 0x7f020007;
	/**
	 * The left arrows (0x07, 0x08) sit just below the right arrows (0x09, 0x0a) declared earlier;
	 * values in this later block interleave with those above, so the whole class has to be read
	 * together to see which values are taken.
	 */
	public static final int arrow_left_end = 0x7f020008;
	public static final int av_download = 0x7f02000b;
	public static final int av_pause = 0x7f02000c;
	public static final int av_play = 0x7f02000d;
	public static final int balloon_add = 0x7f02000f;
	public static final int bottom_bar_bg = 0x7f020013;
	public static final int btn_back = 0x7f02001c;
	public static final int btn_focused = 0x7f020020;
	public static final int btn_share = 0x7f020025;
	public static final int btn_unfocused = 0x7f020029;
	public static final int btn_weibo = 0x7f02002a;
	public static final int btn_weibo_send_selector = 0x7f02002b;
	public static final int button_start = 0x7f02002d;
	public static final int bz_org = 0x7f02002f;
	public static final int expand_sign_new = 0x7f02003b;
	public static final int home_btn_bg = 0x7f020048;
	public static final int home_btn_bg_d = 0x7f020049;
	public static final int horse2_org = 0x7f02004a;
	public static final int iconwechat = 0x7f020051;
	public static final int imageview_background = 0x7f020053;
	public static final int layout_divider = 0x7f020059;
	public static final int list_view_divider_for_white_bg = 0x7f02005c;
	public static final int liwu_org = 0x7f02005f;
	public static final int logo_into = 0x7f020062;
	public static final int mainscreen_default = 0x7f020065;
	public static final int mall_btn_bg = 0x7f020066;
	public static final int mallcount_round_shape = 0x7f020068;
	public static final int microblog_reply = 0x7f020071;
	public static final int new_design = 0x7f020073;
	public static final int newbox = 0x7f020074;
	public static final int northarrow_ding = 0x7f020075;
	public static final int northarrow_zhuan = 0x7f020076;
	public static final int pin_furniture = 0x7f020081;
	public static final int plain_btn_bg = 0x7f020085;
	/**
	 * progress_drawable_black (0x87) and progress_drawable_blue (0x88) follow progress_dlg_shap
	 * (0x86), declared above.
	 */
	public static final int progress_drawable_black = 0x7f020087;
	public static final int progress_drawable_blue = 0x7f020088;
	/**
	 * round_rect (0x8b) through round_rect_sound_search (0x90) interleave with
	 * round_rect_bg_offline (0x8c) and round_rect_big_arc_white (0x8f), declared earlier.
	 */
	public static final int round_rect = 0x7f02008b;
	public static final int round_rect_big_arc = 0x7f02008d;
	public static final int round_rect_big_arc_map = 0x7f02008e;
	public static final int round_rect_sound_search = 0x7f020090;
	public static final int search = 0x7f020093;
	public static final int search_bar_icon_normal = 0x7f020094;
	public static final int search_edit = 0x7f020095;
	public static final int search_edit_white = 0x7f020096;
	public static final int shakeable = 0x7f020097;
	/**
	 * share (0x99) and the three share_ targets (0x9a to 0x9c) are consecutive; shamea_org (0x98),
	 * just before them, is one of the *_org entries.
	 */
	public static final int shamea_org = 0x7f020098;
	public static final int share = 0x7f020099;
	public static final int share_duanxin = 0x7f02009a;
	public static final int share_weibo = 0x7f02009b;
	public static final int share_weixin = 0x7f02009c;
	/**
	 * The sound search selectors are 0x9f and 0xa0, the second a _white variant, alongside the
	 * search_edit and search_edit_white pair at 0x95 and 0x96.
	 */
	public static final int sound_search_bg_selector = 0x7f02009f;
	public static final int sound_search_bg_selector_white = 0x7f0200a0;
	public static final int store_location = 0x7f0200a2;
	public static final int store_phone = 0x7f0200a3;
	public static final int switch_city_anchor = 0x7f0200a4;
	public static final int text_indoor = 0x7f0200a6;
	public static final int text_yaoyiyao = 0x7f0200a7;
	public static final int train_btn_bg = 0x7f0200ab;
	public static final int txt_store = 0x7f0200ac;
	/**
	 * These last umeng_xp_ fields fill 0xcb and 0xce to 0xd0 in the run begun above.
	 */
	public static final int umeng_xp_loading = 0x7f0200cb;
	public static final int umeng_xp_shape_gradient_blue = 0x7f0200ce;
	public static final int umeng_xp_shape_gradient_grey_7 = 0x7f0200cf;
	public static final int umeng_xp_zhanwei = 0x7f0200d0;
	public static final int unfoucs = 0x7f0200d2;
	public static final int webimg_bg = 0x7f0200d3;
	public static final int weibo_placend = 0x7f0200d9;
	public static final int weibosdk_dialog_bg = 0x7f0200da;
	public static final int weicome_unlogin = 0x7f0200db;
	public static final int welcome_bg = 0x7f0200de;
	/**
	 * zy_org (0xec) is the last field declared; the highest value, zz2_org at 0xed, is declared
	 * earlier.
	 */
	public static final int zy_org = 0x7f0200ec;

}
