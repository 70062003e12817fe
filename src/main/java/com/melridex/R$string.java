/*
 * Maps string resource names to IDs in the 0x7f07 range, from app_name at 0x7f070000 up to
 * umeng_xp_no_browser_tips at 0x7f070108. The constants are only keys: the text comes from
 * Resources.getString or a TextView's setText(int), which pick the string for the device's locale,
 * so none of the wording is fixed here. Declarations are grouped by feature and are often out of
 * numeric order.
 */
package com.melridex;

public final class R$string {
	/**
	 * error_online is 0x01; app_name, declared much later, takes 0x00.
	 */
	public static final int error_online = 0x7f070001;
	public static final int floor_flag = 0x7f070002;
	public static final int f1 = 0x7f070003;
	public static final int appimagename = 0x7f070004;
	public static final int nullstring = 0x7f070005;
	public static final int error_timeout = 0x7f070006;
	public static final int error_request = 0x7f070007;
	public static final int error_null = 0x7f070008;
	public static final int error_my_location = 0x7f070009;
	public static final int tab_more_text = 0x7f07000a;
	public static final int tab_coupon_text = 0x7f07000b;
	public static final int transmit_text = 0x7f07000c;
	/**
	 * login_title_text (0x0e) is declared before login_sina_title_text (0x0d).
	 */
	public static final int login_title_text = 0x7f07000e;
	public static final int login_sina_title_text = 0x7f07000d;
	public static final int prompt_login_text = 0x7f07000f;
	public static final int switch_city_text = 0x7f070010;
	/**
	 * about_melridex_text (0x11), declared further down, fills the value between switch_city_text
	 * (0x10) and recommend_melridex_text (0x12).
	 */
	public static final int recommend_melridex_text = 0x7f070012;
	public static final int beijing_text = 0x7f070013;
	public static final int version_title_text = 0x7f070014;
	public static final int version_text = 0x7f070015;
	public static final int cprporation_url_title_text = 0x7f070016;
	public static final int cprporation_url_text = 0x7f070017;
	public static final int atsinaweibo = 0x7f070018;
	public static final int about_text = 0x7f070019;
	public static final int about_melridex_text = 0x7f070011;
	/**
	 * login_success_text (0x1b) and login_failed_text (0x1a) are declared in reverse numeric
	 * order.
	 */
	public static final int login_success_text = 0x7f07001b;
	public static final int login_failed_text = 0x7f07001a;
	public static final int prompt_user_name = 0x7f07001c;
	public static final int search_content_null = 0x7f07001d;
	public static final int search_result_null = 0x7f07001e;
	public static final int share_to_sina_title = 0x7f07001f;
	public static final int share_to_mail_title = 0x7f070020;
	public static final int share_to_wx_title = 0x7f070021;
	public static final int telephone = 0x7f070022;
	public static final int open = 0x7f070023;
	public static final int mall_address = 0x7f070024;
	/**
	 * intro (0x6b) and recommend (0x6f) are far from their neighbours here; store, share and
	 * feedback (0x6c to 0x6e) fill the values between them.
	 */
	public static final int intro = 0x7f07006b;
	public static final int recommend = 0x7f07006f;
	/**
	 * The mall and brand detail labels are declared out of order (brand_abstract 0x28, brief 0x26,
	 * bus 0x25, null_discount 0x27); store_abstract 0x29 and my_favorite 0x2a are declared further
	 * down.
	 */
	public static final int brand_abstract = 0x7f070028;
	public static final int brief = 0x7f070026;
	public static final int bus = 0x7f070025;
	public static final int null_discount = 0x7f070027;
	public static final int discount_info = 0x7f07002e;
	/**
	 * distance_kmeasure (0x2b) and distance_measure (0x2c) are two separate strings with
	 * consecutive IDs.
	 */
	public static final int distance_kmeasure = 0x7f07002b;
	public static final int distance_measure = 0x7f07002c;
	public static final int floor_name = 0x7f07002d;
	/**
	 * quit_tip (0x2f) follows discount_info (0x2e), and dialog_msg_quit, alert_dialog_ok and
	 * alert_dialog_cancel continue the run to 0x32.
	 */
	public static final int quit_tip = 0x7f07002f;
	public static final int dialog_msg_quit = 0x7f070030;
	public static final int alert_dialog_ok = 0x7f070031;
	public static final int alert_dialog_cancel = 0x7f070032;
	/**
	 * down_update_str 0x34 and least_update_str 0x33 come first, then up_update_str 0x36 and
	 * waitting_update_str 0x35; each pair is declared in reverse.
	 */
	public static final int down_update_str = 0x7f070034;
	public static final int least_update_str = 0x7f070033;
	public static final int up_update_str = 0x7f070036;
	public static final int waitting_update_str = 0x7f070035;
	/**
	 * list_more_str and list_load_str take 0x37 and 0x38; detail_focus_str, 0x39, is then declared
	 * after detail_share_str 0x3a and detail_error_str 0x3b.
	 */
	public static final int list_more_str = 0x7f070037;
	public static final int list_load_str = 0x7f070038;
	public static final int detail_share_str = 0x7f07003a;
	public static final int detail_error_str = 0x7f07003b;
	public static final int detail_focus_str = 0x7f070039;
	public static final int switch_city_str = 0x7f07003c;
	public static final int orignal_title_text = 0x7f07003d;
	public static final int picture_skip = 0x7f07003e;
	public static final int couplenew_str = 0x7f07003f;
	/**
	 * sina_source_text (0x41) is declared before cancle_text (0x40); renren_source_text (0x42) and
	 * phone_text (0x43) follow, with back_but_text (0x47) between them.
	 */
	public static final int sina_source_text = 0x7f070041;
	public static final int cancle_text = 0x7f070040;
	public static final int back_but_text = 0x7f070047;
	public static final int renren_source_text = 0x7f070042;
	public static final int phone_text = 0x7f070043;
	public static final int no_new_data_text = 0x7f07004c;
	public static final int imageview_desc = 0x7f07004d;
	/**
	 * network_not_available (0x96) sits numerically with sdcard_not_available (0x95), declared
	 * near the end of the class, not with the error strings around it.
	 */
	public static final int network_not_available = 0x7f070096;
	public static final int map_error_text = 0x7f070046;
	public static final int my_favorite = 0x7f07002a;
	public static final int my_favorite_list = 0x7f07004a;
	public static final int store_abstract = 0x7f070029;
	public static final int get_data_fail_text = 0x7f07004b;
	public static final int empty_couple_text = 0x7f070044;
	public static final int empty_squre_text = 0x7f070045;
	/**
	 * The three search_result_null strings for store, mall and city take 0x4f, 0x4e and 0x50,
	 * while the generic search_result_null is 0x1e; search_store_text (0x49) and search_mall_text
	 * (0x48) are declared in reverse.
	 */
	public static final int store_search_result_null = 0x7f07004f;
	public static final int mall_search_result_null = 0x7f07004e;
	public static final int city_search_result_null = 0x7f070050;
	public static final int search_store_text = 0x7f070049;
	public static final int search_mall_text = 0x7f070048;
	public static final int offline_download = 0x7f070051;
	public static final int map_not_ready = 0x7f070052;
	/**
	 * login_btn_login (0x74) belongs to the login run 0x70 to 0x7d declared just below, not to the
	 * store, share and feedback strings after it.
	 */
	public static final int login_btn_login = 0x7f070074;
	public static final int store = 0x7f07006c;
	public static final int share = 0x7f07006d;
	public static final int feedback = 0x7f07006e;
	/**
	 * tencent_login_more_btn (0x82) and kaixin_login_more_btn (0x83) follow share_position (0x81);
	 * renren_login_more_btn (0x7e) is declared near the end.
	 */
	public static final int tencent_login_more_btn = 0x7f070082;
	public static final int kaixin_login_more_btn = 0x7f070083;
	/**
	 * app_name is 0x7f070000, the lowest string ID.
	 */
	public static final int app_name = 0x7f070000;
	public static final int login_text_title_sina = 0x7f070070;
	public static final int login_text_name = 0x7f070071;
	public static final int login_text_password = 0x7f070072;
	public static final int login_text_remember = 0x7f070073;
	public static final int login_msg = 0x7f070075;
	public static final int login_tips_logining = 0x7f070076;
	public static final int login_lab_name = 0x7f070077;
	public static final int password_title_text = 0x7f070078;
	public static final int logout_btn = 0x7f070079;
	public static final int logout_success = 0x7f07007a;
	public static final int logout_failure = 0x7f07007b;
	public static final int login_title_all = 0x7f07007c;
	public static final int login_text_name_all = 0x7f07007d;
	/**
	 * renren_login_title 0x7f and renren_sns_title 0x80 are followed numerically by share_position
	 * 0x81, which is declared after share_to_sns_title 0x84.
	 */
	public static final int renren_login_title = 0x7f07007f;
	public static final int renren_sns_title = 0x7f070080;
	public static final int share_to_sns_title = 0x7f070084;
	public static final int share_position = 0x7f070081;
	public static final int share_to_renren_title = 0x7f070085;
	public static final int share_to_sms_title = 0x7f070086;
	public static final int share_to_sns_success = 0x7f070087;
	public static final int share_to_sns_failure = 0x7f070088;
	/**
	 * focus_set and focus_cancel (0x9b, 0x9c) come after the favorite tab strings (0x98 to 0x9a)
	 * and search_text (0x97), which are declared below them.
	 */
	public static final int focus_set = 0x7f07009b;
	public static final int focus_cancel = 0x7f07009c;
	public static final int favorite_tab_shop_text = 0x7f070098;
	public static final int favorite_tab_brand_text = 0x7f070099;
	public static final int favorite_tab_store_text = 0x7f07009a;
	public static final int search_text = 0x7f070097;
	/**
	 * The failure messages 0x9d and 0x9e pair with focus_set and focus_cancel above;
	 * focus_mall_msg and focus_brand_msg take 0x9f and 0xa0.
	 */
	public static final int focus_set_failure = 0x7f07009d;
	public static final int focus_cancel_failure = 0x7f07009e;
	public static final int focus_mall_msg = 0x7f07009f;
	public static final int focus_brand_msg = 0x7f0700a0;
	/**
	 * correction_error_ strings occupy 0xa1 to 0xb2 in declaration order; the shop phone hint is
	 * the exception, at 0xc9, declared near the end.
	 */
	public static final int correction_error_mall_phone = 0x7f0700a1;
	public static final int correction_error_mall_opentime = 0x7f0700a2;
	public static final int correction_error_mall_address = 0x7f0700a3;
	public static final int correction_error_shop_closed = 0x7f0700a4;
	public static final int correction_error_shop_name = 0x7f0700a5;
	public static final int correction_error_shop_phone = 0x7f0700a6;
	public static final int correction_error_shop_logo = 0x7f0700a7;
	public static final int correction_error_cancel = 0x7f0700a8;
	public static final int correction_error_item_title = 0x7f0700a9;
	public static final int correction_error_item_contentmsg = 0x7f0700aa;
	public static final int correction_error_item_submit = 0x7f0700ab;
	public static final int correction_error_item_hint_shop_name = 0x7f0700ac;
	public static final int correction_error_item_hint_phone = 0x7f0700ad;
	public static final int correction_error_item_hint_mall_opentime = 0x7f0700ae;
	public static final int correction_error_item_hint_mall_address = 0x7f0700af;
	public static final int correction_error_item_sendmsg = 0x7f0700b0;
	public static final int correction_error_item_submit_success = 0x7f0700b1;
	public static final int correction_error_item_submit_failure = 0x7f0700b2;
	/**
	 * The melridex_focus_ and melridex_share_ strings continue the run from 0xb3 to 0xba.
	 */
	public static final int melridex_focus_text = 0x7f0700b3;
	public static final int melridex_focus_success = 0x7f0700b4;
	public static final int melridex_focus_has_followed = 0x7f0700b5;
	public static final int melridex_focus_failure = 0x7f0700b6;
	public static final int sound_search_hint_googlemap = 0x7f0700b7;
	public static final int melridex_share_content = 0x7f0700b8;
	public static final int melridex_share_content_weichat = 0x7f0700b9;
	public static final int melridex_share_download_url = 0x7f0700ba;

	// offline map
	public static final int offline_map_title = 0x7f0700bc;
	/**
	 * The offline map title, texts, statuses and buttons take 0xbc to 0xc6 in order, followed by
	 * recognizer_failure 0xc7 and sina_samecontent_alert 0xc8.
	 */
	public static final int offline_map_text_native = 0x7f0700bd;
	public static final int offline_map_text_net = 0x7f0700be;
	public static final int offline_map_status_pending = 0x7f0700bf;
	public static final int offline_map_status_downloading = 0x7f0700c0;
	public static final int offline_map_status_pause = 0x7f0700c1;
	public static final int offline_map_status_success = 0x7f0700c2;
	public static final int offline_map_btn_cancel = 0x7f0700c3;
	public static final int offline_map_btn_download = 0x7f0700c4;
	public static final int offline_map_btn_pause = 0x7f0700c5;
	public static final int offline_map_btn_delete = 0x7f0700c6;
	public static final int recognizer_failure = 0x7f0700c7;
	public static final int sina_samecontent_alert = 0x7f0700c8;

	/**
	 * coupon_downing is declared after the offline map block, but its value 0xbb falls between
	 * melridex_share_download_url (0xba) and offline_map_title (0xbc).
	 */
	public static final int coupon_downing = 0x7f0700bb;

	/**
	 * The 38 UM* strings cover 0xd2 to 0xf7 and are declared by name, so their values are not in
	 * sequence, e.g. UMAppUpdate 0xf4, UMBreak_Network 0xed, UMContentTooLong 0xd3.
	 */
	public static final int UMAppUpdate = 0x7f0700f4;
	public static final int UMBreak_Network = 0x7f0700ed;
	public static final int UMContentTooLong = 0x7f0700d3;
	public static final int UMDeleteFeedback = 0x7f0700e7;
	public static final int UMDeleteMsg = 0x7f0700e9;
	public static final int UMDeleteThread = 0x7f0700e5;
	public static final int UMDialog_InstallAPK = 0x7f0700f7;
	public static final int UMEmptyFbNotAllowed = 0x7f0700d2;
	public static final int UMFbList_ListItem_State_Fail = 0x7f0700d6;
	public static final int UMFbList_ListItem_State_ReSend = 0x7f0700d4;
	/**
	 * The list item states take 0xd4 to 0xd6 and 0xd9, with the two atom states at 0xd7 and 0xd8
	 * between them.
	 */
	public static final int UMFbList_ListItem_State_Resending = 0x7f0700d9;
	public static final int UMFbList_ListItem_State_Sending = 0x7f0700d5;
	public static final int UMFb_Atom_State_Fail = 0x7f0700d7;
	public static final int UMFb_Atom_State_Sending = 0x7f0700d8;
	public static final int UMFeedbackContent = 0x7f0700de;
	/**
	 * The feedback labels run from 0xda (UMFeedbackUmengTitle) to 0xe2 (UMFeedbackSeeDetail),
	 * though declared by name.
	 */
	public static final int UMFeedbackConversationTitle = 0x7f0700dc;
	public static final int UMFeedbackGoBack = 0x7f0700e0;
	public static final int UMFeedbackGotIt = 0x7f0700e1;
	public static final int UMFeedbackListTitle = 0x7f0700db;
	public static final int UMFeedbackSeeDetail = 0x7f0700e2;
	public static final int UMFeedbackSummit = 0x7f0700df;
	public static final int UMFeedbackTitle = 0x7f0700dd;
	public static final int UMFeedbackUmengTitle = 0x7f0700da;
	public static final int UMGprsCondition = 0x7f0700f2;
	public static final int UMNewReplyAlertTitle = 0x7f0700e4;
	public static final int UMNewReplyFlick = 0x7f0700ea;
	public static final int UMNewReplyHint = 0x7f0700ec;
	public static final int UMNewReplyTitle = 0x7f0700eb;
	/**
	 * The values from 0xee to 0xf7 run UMUpdateTitle, UMNewVersion, UMUpdateSize, UMTargetSize,
	 * UMGprsCondition, UMUpdateNow, UMAppUpdate, UMNotNow, UMToast_IsUpdating,
	 * UMDialog_InstallAPK.
	 */
	public static final int UMNewVersion = 0x7f0700ef;
	public static final int UMNotNow = 0x7f0700f5;
	public static final int UMResendFeedback = 0x7f0700e8;
	public static final int UMTargetSize = 0x7f0700f1;
	public static final int UMUpdateNow = 0x7f0700f3;
	public static final int UMUpdateSize = 0x7f0700f0;
	public static final int UMUpdateTitle = 0x7f0700ee;
	public static final int UMViewFeedback = 0x7f0700e6;
	public static final int UMViewThread = 0x7f0700e3;
	public static final int UMToast_IsUpdating = 0x7f0700f6;

	/**
	 * The remaining fields are declared by name and fill several ranges: 0x53 to 0x6a for the
	 * umeng_example_ strings, with actionbar_activity_not_found at 0x69; 0x89 to 0x95 for
	 * feedback, sina_new_weibo_ and sound selection; and 0xca to 0xd1 and 0xf8 to 0x108 for
	 * umeng_common_ and umeng_xp_.
	 */
	public static final int actionbar_activity_not_found = 0x7f070069;
	/**
	 * app_feedback 0x89 comes before app_feedback_title 0x8a and app_feedback_content 0x8b, though
	 * content is declared first.
	 */
	public static final int app_feedback = 0x7f070089;
	public static final int app_feedback_content = 0x7f07008b;
	public static final int app_feedback_title = 0x7f07008a;
	public static final int correction_error_item_hint_shop_phone = 0x7f0700c9;
	public static final int renren_login_more_btn = 0x7f07007e;
	public static final int sdcard_not_available = 0x7f070095;
	public static final int select_sound_result_title = 0x7f070094;
	/**
	 * sina_new_weibo_ strings run from 0x8c (title) to 0x93 (sending).
	 */
	public static final int sina_new_weibo_clear_pic = 0x7f07008f;
	public static final int sina_new_weibo_content_empty = 0x7f070092;
	public static final int sina_new_weibo_content_overflow = 0x7f070091;
	public static final int sina_new_weibo_get_pic_error = 0x7f070090;
	public static final int sina_new_weibo_select_pic = 0x7f07008e;
	public static final int sina_new_weibo_sending = 0x7f070093;
	public static final int sina_new_weibo_take_photo = 0x7f07008d;
	public static final int sina_new_weibo_title = 0x7f07008c;
	/**
	 * The umeng_common_ strings are info_exist 0xca, info_interrupt 0xcb, pause 0xcc, continue
	 * 0xcd, cancel 0xce, notification prefix 0xcf, network_break_alert 0xd0 and download_failed
	 * 0xd1, just below the UM* block at 0xd2.
	 */
	public static final int umeng_common_action_cancel = 0x7f0700ce;
	public static final int umeng_common_action_continue = 0x7f0700cd;
	public static final int umeng_common_action_info_exist = 0x7f0700ca;
	public static final int umeng_common_action_pause = 0x7f0700cc;
	public static final int umeng_common_download_failed = 0x7f0700d1;
	public static final int umeng_common_download_notification_prefix = 0x7f0700cf;
	public static final int umeng_common_info_interrupt = 0x7f0700cb;
	public static final int umeng_common_network_break_alert = 0x7f0700d0;
	public static final int umeng_example_fb_home_btn_simple = 0x7f070068;
	public static final int umeng_example_home_btn_ad = 0x7f070055;
	public static final int umeng_example_home_btn_analytics = 0x7f070053;
	public static final int umeng_example_home_btn_fb = 0x7f070057;
	public static final int umeng_example_home_btn_plus = 0x7f070059;
	public static final int umeng_example_home_btn_tools = 0x7f070056;
	public static final int umeng_example_home_btn_update = 0x7f070058;
	public static final int umeng_example_home_btn_xp = 0x7f070054;
	public static final int umeng_example_home_btn_xp_ufp = 0x7f07005a;
	public static final int umeng_example_home_hint_wait = 0x7f07006a;
	public static final int umeng_example_xp_home_btn_banner = 0x7f07005c;
	public static final int umeng_example_xp_home_btn_banner_ufp = 0x7f07005d;
	public static final int umeng_example_xp_home_btn_container = 0x7f07005b;
	public static final int umeng_example_xp_home_btn_container_header = 0x7f070066;
	public static final int umeng_example_xp_home_btn_custom = 0x7f070062;
	public static final int umeng_example_xp_home_btn_handler = 0x7f07005e;
	public static final int umeng_example_xp_home_btn_handler_ufp = 0x7f07005f;
	public static final int umeng_example_xp_home_btn_push_header = 0x7f070064;
	public static final int umeng_example_xp_home_btn_tab = 0x7f070060;
	public static final int umeng_example_xp_home_btn_textlink = 0x7f070065;
	public static final int umeng_example_xp_home_btn_wap = 0x7f070061;
	public static final int umeng_example_xp_home_btn_wap_ufp = 0x7f070063;
	public static final int umeng_example_xp_home_handler_icons = 0x7f070067;
	/**
	 * umeng_xp_ strings finish the class at the top of the range, 0xf8 to 0x108, right after
	 * UMDialog_InstallAPK (0xf7).
	 */
	public static final int umeng_xp_action_browse = 0x7f0700fa;
	public static final int umeng_xp_action_callphone = 0x7f070107;
	public static final int umeng_xp_action_download = 0x7f0700fb;
	public static final int umeng_xp_action_open = 0x7f0700f9;
	public static final int umeng_xp_back = 0x7f0700ff;
	public static final int umeng_xp_back_to_top = 0x7f0700fd;
	public static final int umeng_xp_dowloadOrNot = 0x7f070103;
	public static final int umeng_xp_dowload_dialog_cinfo = 0x7f070102;
	public static final int umeng_xp_dowload_dialog_dinfo = 0x7f070101;
	public static final int umeng_xp_failed_loading = 0x7f070104;
	public static final int umeng_xp_info_banner_deprecated = 0x7f070106;
	public static final int umeng_xp_more = 0x7f0700fe;
	public static final int umeng_xp_network_break_alert = 0x7f0700fc;
	public static final int umeng_xp_no_browser_tips = 0x7f070108;
	public static final int umeng_xp_size = 0x7f0700f8;
	public static final int umeng_xp_tip_download_pre = 0x7f070105;
	public static final int umeng_xp_title_info = 0x7f070100;

}
