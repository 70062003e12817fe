/*
 * Maps view ID names to integer IDs in the 0x7f08 range, from stroke at 0x7f080000 up to startBtn
 * at 0x7f0801b7. Code passes these to findViewById, which returns null when the inflated hierarchy
 * has no view with that ID, so a constant being present here does not mean every screen has a
 * matching view. Fields are grouped loosely by screen or widget prefix, and their declaration
 * order often differs from their numeric order.
 */
package com.melridex;

public final class R$id {
    /**
     * fill (0x01) is declared before stroke (0x00), the lowest ID in the class. Other R$ classes
     * reuse the same low numbers under different type bytes, e.g. R$attr.sidebuffer is 0x7f010000,
     * so only the full 32-bit value identifies a view.
     */
    public static final int fill = 0x7f080001;
    public static final int stroke = 0x7f080000;
    /**
     * list_item_title, txt_act_time and list_item_content (0x15, 0x16, 0x1a) are not consecutive:
     * btn_indoormap 0x17, image_content 0x18 and couple_layout_progress_bar 0x19 sit between them.
     */
    public static final int list_item_title = 0x7f080015;
    public static final int txt_act_time = 0x7f080016;
    public static final int list_item_content = 0x7f08001a;
    /**
     * btn_back_button (0x1b) differs from btn_back (0x123) and from each screen's own
     * *_navigation_back_button ID; a layout must carry the exact ID the calling code looks up, or
     * findViewById returns null.
     */
    public static final int btn_back_button = 0x7f08001b;
    public static final int layoutTitle = 0x7f080014;
    public static final int scroll_root_view = 0x7f08001e;
    public static final int image_content = 0x7f080018;
    public static final int couple_layout_progress_bar = 0x7f080019;
    /**
     * brand_detail_layout_focus is 0x1d, while brand_detail_layout_abstract jumps to 0x2e, with
     * unrelated IDs such as linear_zixun 0x1f and addLinear 0x20 between them.
     */
    public static final int brand_detail_layout_focus = 0x7f08001d;
    public static final int brand_detail_layout_abstract = 0x7f08002e;
    public static final int linear_zixun = 0x7f08001f;
    public static final int relay_coupon = 0x7f080021;
    public static final int imageInfoIcon = 0x7f080022;
    public static final int txtTitle = 0x7f080023;
    public static final int imageJianTou = 0x7f080024;
    /**
     * rely_weibo (0x25) and rely_weibo_mall (0xbb) are separate IDs, as are txt_weibonews (0x26)
     * and txt_weibo (0xbc).
     */
    public static final int rely_weibo = 0x7f080025;
    public static final int txt_weibonews = 0x7f080026;
    public static final int linearContent = 0x7f08002d;
    /**
     * btn_mallLsit (0x2c) follows linearMallList (0x2a) and linear_brand_list (0x2b), both
     * declared further down, and comes just before linearContent (0x2d) above.
     */
    public static final int btn_mallLsit = 0x7f08002c;
    public static final int image_spread = 0x7f080030;
    public static final int txt_more_text = 0x7f080031;
    public static final int addLinear = 0x7f080020;
    /**
     * The coupon list screen uses the run 0x47 to 0x50. list_empty (0x4d) sits inside it, between
     * the list view (0x4b) and the icon container (0x4e), and coupon_layout_empty_container (0x4c)
     * is declared after it.
     */
    public static final int coupon_layout_navigation = 0x7f080047;
    public static final int coupon_layout_navigation_back_button = 0x7f080048;
    public static final int coupon_layout_navigation_title = 0x7f080049;
    public static final int coupon_layout_list_container = 0x7f08004a;
    public static final int coupon_layout_list_view = 0x7f08004b;
    public static final int list_empty = 0x7f08004d;
    public static final int coupon_layout_empty_container = 0x7f08004c;
    public static final int coupon_layout_list_item_icon_container = 0x7f08004e;
    public static final int coupon_layout_list_item_icon_progress_bar = 0x7f08004f;
    public static final int coupon_layout_list_item_icon = 0x7f080050;
    /**
     * title (0x52) and snippet (0x53) are generic names; badge (0x51), declared far below, comes
     * just before them numerically.
     */
    public static final int title = 0x7f080052;
    public static final int snippet = 0x7f080053;
    /**
     * The custom map screen spans 0x54 to 0x5f: navigation 0x54, title 0x55, btn_info 0x56,
     * btn_storeList 0x57, back button 0x58, map view 0x59, zoom 0x5a to 0x5c, floor switcher 0x5d,
     * pop button 0x5e and floor number 0x5f. map_layout_search_result_list, at 0x125, is not part
     * of this run.
     */
    public static final int custom_indoormap_backbutton = 0x7f080058;
    public static final int map_layout_search_result_list = 0x7f080125;
    public static final int custom_map_layout_map_view = 0x7f080059;
    public static final int custom_map_layout_zoom_container = 0x7f08005a;
    public static final int custom_map_layout_zoom_in = 0x7f08005b;
    public static final int custom_map_layout_zoom_out = 0x7f08005c;
    public static final int custom_map_layout_navigation = 0x7f080054;
    public static final int custom_map_layout_navigation_title = 0x7f080055;
    /**
     * The balloon item IDs take 0x76 to 0x78, with btn_left 0x75 and btn_right 0x79 on either
     * side.
     */
    public static final int cus_balloon_item_title = 0x7f080076;
    public static final int cus_balloon_item_detail = 0x7f080077;
    public static final int cus_balloon_disclose = 0x7f080078;
    /**
     * lyt 0x118, progressBar 0x119 and message 0x11a are consecutive; txt_percent 0x11b and
     * listview 0x11c, declared elsewhere, continue the run up to ll_viewArea 0x11d.
     */
    public static final int ll_viewArea = 0x7f08011d;
    public static final int lyt = 0x7f080118;
    public static final int message = 0x7f08011a;
    public static final int progressBar = 0x7f080119;
    public static final int zoomCtrl = 0x7f080121;
    /**
     * frame_mallList (0x28) and linear_shareWeiXin (0x12a) are unrelated in value;
     * linear_shareWeiXin, linear_shareWeiBo and linear_shareDuanXin take 0x12a to 0x12c.
     */
    public static final int frame_mallList = 0x7f080028;
    public static final int linear_shareWeiXin = 0x7f08012a;
    public static final int btn_indoormap = 0x7f080017;
    /**
     * ad (0x111) sits between header (0x110) and footer (0x112), and adccc (0x113) continues that
     * run.
     */
    public static final int ad = 0x7f080111;
    public static final int image_back_umeng = 0x7f080116;
    public static final int edit_search = 0x7f080124;
    public static final int list = 0x7f080114;
    public static final int listview = 0x7f08011c;
    public static final int popu_layout_navigation_title = 0x7f080117;
    /**
     * btn_back (0x123) lies between carol_topbar (0x122) and edit_search (0x124).
     */
    public static final int btn_back = 0x7f080123;
    public static final int header = 0x7f080110;
    public static final int footer = 0x7f080112;
    /**
     * rootId (0x10f), imgOnclick (0x10e) and txtShow (0x10d) are declared in descending order;
     * rootId is a different ID from umeng_fb_rootId (0x193) and from root_container (0x115).
     */
    public static final int rootId = 0x7f08010f;
    public static final int imgOnclick = 0x7f08010e;
    public static final int txtShow = 0x7f08010d;
    public static final int lyt_content = 0x7f080158;
    /**
     * linear_area (0x1b6), llayout (0x1b5), mainRLayout (0x1b3) and ScrollLayout (0x1b4) sit at
     * the top of the ID range, just below startBtn (0x1b7).
     */
    public static final int linear_area = 0x7f0801b6;
    public static final int llayout = 0x7f0801b5;
    /**
     * image_location (0x13c) falls numerically inside the run of sina_new_weibo_ IDs (0x133 to
     * 0x142).
     */
    public static final int image_location = 0x7f08013c;
    public static final int mainRLayout = 0x7f0801b3;
    public static final int ScrollLayout = 0x7f0801b4;
    /**
     * relay_show (0x7a) follows btn_right (0x79); list_item_icon (0x7b) and list_item_description
     * (0x7c) complete the run before the head_ group.
     */
    public static final int relay_show = 0x7f08007a;
    /**
     * tvFacilityName is 0x66 and ivFacilityIcon 0x65, declared in reverse order; the
     * FacilityPageLayout (0x160) and FacilityScrollLayout (0x15f) pair further down is far from
     * them.
     */
    public static final int tvFacilityName = 0x7f080066;
    public static final int ivFacilityIcon = 0x7f080065;
    /**
     * The floor switcher IDs run from 0x6a to 0x71 and are declared out of numeric order (brief
     * 0x6b before previous image 0x6c, gallery 0x6f after next image 0x6e);
     * custom_map_layout_confirm_button takes the next value, 0x72.
     */
    public static final int floor_switcher_layout_blue = 0x7f08006a;
    public static final int floor_switcher_pre_img = 0x7f08006c;
    public static final int floor_switcher_floor_brief = 0x7f08006b;
    public static final int frame_center = 0x7f08006d;
    public static final int floor_switcher_gallery = 0x7f08006f;
    public static final int floor_switcher_next_img = 0x7f08006e;
    public static final int floor_switcher_previous_button = 0x7f080070;
    public static final int floor_switcher_next_button = 0x7f080071;
    public static final int custom_map_layout_confirm_button = 0x7f080072;
    public static final int txt_floorNumber = 0x7f08005f;
    /**
     * The head_ IDs take the unbroken run 0x7d to 0x81, in declaration order.
     */
    public static final int head_contentLayout = 0x7f08007d;
    public static final int head_arrowImageView = 0x7f08007e;
    public static final int head_progressBar = 0x7f08007f;
    public static final int head_tipsTextView = 0x7f080080;
    public static final int head_lastUpdatedTextView = 0x7f080081;
    /**
     * list_item_layout (0x82) and list_item_extra (0x84) are separated by rel_top (0x83), declared
     * below.
     */
    public static final int list_item_layout = 0x7f080082;
    public static final int list_item_icon = 0x7f08007b;
    public static final int list_item_description = 0x7f08007c;
    /**
     * rectangleProgressBar (0x1b2) is far from the other progress bars, e.g. progressBar 0x119 and
     * head_progressBar 0x7f; each is a separate ID.
     */
    public static final int rectangleProgressBar = 0x7f0801b2;
    public static final int list_item_extra = 0x7f080084;
    /**
     * zoomview (0x12e) and sina_blog_emotion_item_imageview (0x12f) follow showpic_layout (0x12d).
     */
    public static final int zoomview = 0x7f08012e;
    public static final int sina_blog_emotion_item_imageview = 0x7f08012f;
    public static final int showpic_layout = 0x7f08012d;
    /**
     * The store, share, feedback and about triples each take three consecutive values: about view,
     * text and anchor 0x06 to 0x08, store 0x09 to 0x0b, share 0x0c to 0x0e, feedback 0x0f to 0x11.
     * Within each triple the declaration order is not the numeric order, e.g. share_text 0x0d is
     * declared before share_view 0x0c.
     */
    public static final int share_text = 0x7f08000d;
    public static final int share_view = 0x7f08000c;
    public static final int share_anchor = 0x7f08000e;
    public static final int feedback_view = 0x7f08000f;
    public static final int feekback_text = 0x7f080010;
    public static final int feedback_anchor = 0x7f080011;
    public static final int store_text = 0x7f08000a;
    public static final int store_view = 0x7f080009;
    public static final int store_anchor = 0x7f08000b;
    /**
     * The about screen uses 0x02 to 0x08, plus about_business at 0x12, outside that run.
     */
    public static final int about_layout_navigation_back_button = 0x7f080003;
    public static final int about_layout_navigation_title = 0x7f080004;
    public static final int about_content_view = 0x7f080002;
    public static final int about_icon = 0x7f080005;
    public static final int about_view = 0x7f080006;
    /**
     * relay_store_coupon (0x154) falls numerically in the store detail run (0x14a to 0x158), not
     * among the about IDs it is declared with.
     */
    public static final int relay_store_coupon = 0x7f080154;
    public static final int about_text = 0x7f080007;
    public static final int about_anchor = 0x7f080008;
    public static final int about_business = 0x7f080012;
    /**
     * ScrollView01 (0xb5) lies inside the mall detail run, 0xb1 to 0xcc.
     */
    public static final int ScrollView01 = 0x7f0800b5;
    /**
     * linear_oauth (0x32) and frame_editArea (0x33) come just before the correction_error_ IDs,
     * which take 0x34 to 0x3b.
     */
    public static final int linear_oauth = 0x7f080032;
    public static final int linear_root = 0x7f08014f;
    public static final int linear_contactinfo = 0x7f080150;
    public static final int tx_addmore = 0x7f0801b1;
    /**
     * layout_orignal_btn (0x3f) follows list_picture (0x3d) and lytBottom (0x3e), and title_bar
     * (0x40) comes next.
     */
    public static final int layout_orignal_btn = 0x7f08003f;
    public static final int frame_editArea = 0x7f080033;
    public static final int correction_error_shop_closed = 0x7f080038;
    public static final int correction_error_shop_name = 0x7f080039;
    public static final int correction_error_shop_phone = 0x7f08003a;
    public static final int correction_error_item_cancel = 0x7f080035;
    /**
     * cancel_btn (0xd4) sits in the mall list run (0xce to 0xd8), not beside
     * correction_error_item_cancel (0x35).
     */
    public static final int cancel_btn = 0x7f0800d4;
    public static final int linearMallList = 0x7f08002a;
    public static final int linear_brand_list = 0x7f08002b;
    public static final int image_right = 0x7f0800bd;
    public static final int laypimg = 0x7f080086;
    public static final int rel_top = 0x7f080083;
    /**
     * square_list_item_ IDs run from 0x85 (the item layout) to 0x96, sharing the run with laypimg
     * (0x86); the store_list_item_ IDs begin right after, at 0x97.
     */
    public static final int square_list_item_layout = 0x7f080085;
    public static final int square_list_item_icon = 0x7f080087;
    public static final int square_list_item_title_layout = 0x7f080088;
    public static final int square_list_item_time = 0x7f08008b;
    public static final int square_list_item_transmit = 0x7f080090;
    public static final int square_list_item_transmit_middle = 0x7f080091;
    public static final int square_list_item_transmit_icon = 0x7f080094;
    public static final int square_list_item_transmit_content = 0x7f080092;
    /**
     * mall_count (0xda) sits between malltypeitem (0xd9) and map_main_layout (0xdb).
     */
    public static final int mall_count = 0x7f0800da;
    /**
     * head_catalog_text (0x170) and head_switch_city_list_item_title (0x171) close the switch city
     * run that starts at switch_city_root (0x161).
     */
    public static final int head_catalog_text = 0x7f080170;
    public static final int correction_error_item_ok = 0x7f080036;
    /**
     * Numerically FacilityScrollLayout (0x15f) comes before FacilityPageLayout (0x160).
     */
    public static final int FacilityPageLayout = 0x7f080160;
    public static final int FacilityScrollLayout = 0x7f08015f;
    /**
     * From adccc on, most declarations are ordered by name, but the values still jump: adccc
     * 0x113, addr_image_right 0xc5, adshow_layout_navigation_back_button 0x13.
     */
    public static final int adccc = 0x7f080113;
    public static final int addr_image_right = 0x7f0800c5;
    public static final int adshow_layout_navigation_back_button = 0x7f080013;
    /**
     * app_topbar (0xa3), menuBtn (0xa4) and app_topbar_logo (0xa5) are consecutive, followed by
     * topbar_switchcity_parent (0xa6) and topbar_switchcity (0xa7).
     */
    public static final int app_topbar = 0x7f0800a3;
    public static final int app_topbar_logo = 0x7f0800a5;
    public static final int badge = 0x7f080051;
    public static final int brand_detail_layout_abstract_container = 0x7f080042;
    public static final int brand_detail_layout_navigation_back_button = 0x7f080041;
    public static final int brand_detail_layout_navigation_title = 0x7f08001c;
    public static final int brand_right = 0x7f080156;
    public static final int brand_search = 0x7f0800a8;
    /**
     * btn_av_pause (0x102) and btn_av_play (0x103) follow linear_function_area (0x101);
     * btn_navigation_cancel takes 0x104.
     */
    public static final int btn_av_pause = 0x7f080102;
    public static final int btn_av_play = 0x7f080103;
    public static final int btn_info = 0x7f080056;
    public static final int btn_left = 0x7f080075;
    public static final int btn_logout = 0x7f0800a0;
    public static final int btn_navigation_cancel = 0x7f080104;
    public static final int btn_right = 0x7f080079;
    public static final int btn_storeList = 0x7f080057;
    public static final int btn_textMore = 0x7f08002f;
    public static final int btn_textMore_buss = 0x7f0800c7;
    public static final int btn_textMore_jianjie = 0x7f0800cb;
    public static final int carol_topbar = 0x7f080122;
    public static final int catalog = 0x7f08016b;
    public static final int catalog_text = 0x7f08016c;
    /**
     * The three noitem warnings are separate IDs: city 0x169, mall 0xd8 and store 0x15d.
     */
    public static final int city_search_noitem_warning = 0x7f080169;
    public static final int correction_error_item_content = 0x7f080034;
    public static final int correction_error_shop_logo = 0x7f08003b;
    public static final int correction_error_shop_title = 0x7f080037;
    public static final int coupon_detail_layout_img_info = 0x7f080045;
    public static final int coupon_detail_layout_name_info = 0x7f080043;
    public static final int coupon_detail_layout_src_info = 0x7f080046;
    public static final int coupon_detail_layout_title_info = 0x7f080044;
    public static final int custom_map_layout_pop_button = 0x7f08005e;
    /**
     * melridex_main_page (0xa1) and mainpage_linearlayout (0xa2) come just before the app_topbar
     * run at 0xa3.
     */
    public static final int melridex_main_page = 0x7f0800a1;
    public static final int divider = 0x7f08016a;
    public static final int favorite_layout_brand = 0x7f0800f2;
    public static final int favorite_layout_comment_container = 0x7f0800f0;
    public static final int favorite_layout_list_view = 0x7f0800f5;
    public static final int favorite_layout_mall = 0x7f0800f1;
    public static final int favorite_layout_navigation = 0x7f0800ed;
    public static final int favorite_layout_navigation_back_button = 0x7f0800ee;
    public static final int favorite_layout_navigation_title = 0x7f0800ef;
    /**
     * The two favorite search edit IDs (0x67, 0x68) sit far from the other favorite_layout_ IDs
     * (0xed to 0xf5), next to sound_search_edit_layout_btn (0x69).
     */
    public static final int favorite_layout_search_edit_view = 0x7f080068;
    public static final int favorite_layout_search_edit_view_container = 0x7f080067;
    public static final int favorite_layout_store = 0x7f0800f3;
    public static final int feedback_layout_navigation = 0x7f080194;
    public static final int floorswitchview_layout = 0x7f08005d;
    /**
     * The three function_ IDs are 0x130 (camera), 0x131 (select) and 0x132 (clear), declared in
     * reverse.
     */
    public static final int function_clear_pic = 0x7f080132;
    public static final int function_select_pic = 0x7f080131;
    public static final int function_to_camera = 0x7f080130;
    public static final int head_switch_city_list_item_title = 0x7f080171;
    public static final int imageIcon = 0x7f0800bf;
    public static final int image_icon = 0x7f0800ba;
    public static final int image_jiantou = 0x7f080027;
    public static final int image_kuozhan = 0x7f0800c8;
    public static final int image_switch = 0x7f080060;
    public static final int image_touxiang = 0x7f08009e;
    public static final int imgView = 0x7f080073;
    public static final int layout_addmore = 0x7f0801b0;
    public static final int linearFromServer = 0x7f080029;
    public static final int linear_function_area = 0x7f080101;
    public static final int linear_shareDuanXin = 0x7f08012c;
    public static final int linear_shareWeiBo = 0x7f08012b;
    public static final int list_picture = 0x7f08003d;
    public static final int loc_progress_bar = 0x7f0800ac;
    public static final int location_anchor = 0x7f0800ae;
    public static final int location_text = 0x7f0800ad;
    public static final int location_view = 0x7f0800aa;
    public static final int locationlogo = 0x7f0800ab;
    /**
     * login_layout_ IDs take 0x9b to 0x9d; image_touxiang 0x9e, txt_screenName 0x9f and btn_logout
     * 0xa0 continue the run.
     */
    public static final int login_layout_navigation = 0x7f08009b;
    public static final int login_layout_navigation_back_button = 0x7f08009c;
    public static final int login_layout_navigation_title = 0x7f08009d;
    public static final int lytBottom = 0x7f08003e;
    public static final int mScrollView = 0x7f0800e7;
    public static final int mainpage_linearlayout = 0x7f0800a2;
    public static final int mall_addr = 0x7f0800c4;
    public static final int mall_addr_layout = 0x7f0800c3;
    /**
     * The mall_detail_item_ IDs are scattered through 0xb7 to 0xca with other fields between them;
     * mall_detail_layout_error (0xcc) ends the run, after btn_textMore_jianjie (0xcb).
     */
    public static final int mall_detail_item_address = 0x7f0800c2;
    public static final int mall_detail_item_bus = 0x7f0800c6;
    public static final int mall_detail_item_detail = 0x7f0800ca;
    public static final int mall_detail_item_phone = 0x7f0800be;
    public static final int mall_detail_item_time = 0x7f0800c1;
    public static final int mall_detail_item_zixun = 0x7f0800b7;
    public static final int mall_detail_layout_error = 0x7f0800cc;
    public static final int mall_detail_layout_focus = 0x7f0800b4;
    public static final int mall_detail_layout_list_container = 0x7f0800b6;
    public static final int mall_detail_layout_navigation = 0x7f0800b1;
    public static final int mall_detail_layout_navigation_back_button = 0x7f0800b2;
    public static final int mall_detail_layout_navigation_title = 0x7f0800b3;
    public static final int mall_search_noitem_warning = 0x7f0800d8;
    public static final int malllist_layout_list_container = 0x7f0800d6;
    public static final int malllist_layout_list_view = 0x7f0800d7;
    public static final int malllist_layout_navigation = 0x7f0800ce;
    public static final int malllist_layout_navigation_back_button = 0x7f0800cf;
    public static final int malllist_layout_navigation_title = 0x7f0800d0;
    public static final int malllist_layout_search_edit_view = 0x7f0800d3;
    public static final int malllist_layout_search_edit_view_container = 0x7f0800d2;
    public static final int malllist_searchedit = 0x7f0800d5;
    public static final int malltype_listview = 0x7f0800a9;
    public static final int malltypeitem = 0x7f0800d9;
    /**
     * map_layout_navigation (0xdc), its title (0xdd) and its back button (0xde) are adjacent, but
     * its map button is 0xd1 and its refresh button 0x146, both in other runs.
     */
    public static final int map_layout_navigation = 0x7f0800dc;
    public static final int map_layout_navigation_back_button = 0x7f0800de;
    public static final int map_layout_navigation_map_button = 0x7f0800d1;
    public static final int map_layout_navigation_refresh_button = 0x7f080146;
    public static final int map_layout_navigation_title = 0x7f0800dd;
    public static final int map_main_layout = 0x7f0800db;
    public static final int map_view = 0x7f0800cd;
    /**
     * The menu IDs run menuIcon 0xe3, menuText 0xe4, menuscrollview 0xe5, menuList 0xe6, then
     * mScrollView 0xe7 and top 0xe8; menuBtn (0xa4) belongs to the top bar run instead.
     */
    public static final int menuBtn = 0x7f0800a4;
    public static final int menuIcon = 0x7f0800e3;
    public static final int menuList = 0x7f0800e6;
    public static final int menuText = 0x7f0800e4;
    public static final int menuscrollview = 0x7f0800e5;
    /**
     * more_list_item_ IDs take 0xe9 to 0xec, just before the favorite screen's run, which starts
     * at 0xed.
     */
    public static final int more_list_item_accessory_icn = 0x7f0800ec;
    public static final int more_list_item_accessory_text = 0x7f0800eb;
    public static final int more_list_item_layout = 0x7f0800e9;
    public static final int more_list_item_title = 0x7f0800ea;
    /**
     * Offline map IDs occupy 0xf6 to 0x10c: title bar 0xf6 to 0xf8, scroll container 0xf9, city
     * lists 0xfa to 0xfd, dialog buttons 0xfe to 0x100 (download, delete, cancel), and the native
     * and net item fields 0x105 to 0x10c.
     */
    public static final int offline_map_city_native = 0x7f0800fa;
    public static final int offline_map_city_native_lv = 0x7f0800fb;
    public static final int offline_map_city_net = 0x7f0800fc;
    public static final int offline_map_city_net_lv = 0x7f0800fd;
    public static final int offline_map_dialog_btn_cancel = 0x7f080100;
    public static final int offline_map_dialog_btn_delete = 0x7f0800ff;
    public static final int offline_map_dialog_btn_download = 0x7f0800fe;
    public static final int offline_map_item_native_city = 0x7f080105;
    public static final int offline_map_item_native_percent = 0x7f080108;
    public static final int offline_map_item_native_progressbar = 0x7f080109;
    public static final int offline_map_item_native_size = 0x7f080106;
    public static final int offline_map_item_native_status = 0x7f080107;
    public static final int offline_map_item_net_city = 0x7f08010a;
    public static final int offline_map_item_net_img = 0x7f08010c;
    public static final int offline_map_item_net_size = 0x7f08010b;
    public static final int offline_map_scroll_container = 0x7f0800f9;
    public static final int offline_map_title_navigation = 0x7f0800f6;
    public static final int offline_map_title_navigation_btn_back = 0x7f0800f7;
    public static final int offline_map_title_navigation_text = 0x7f0800f8;
    public static final int picture_layout = 0x7f08003c;
    /**
     * picture_layout (0x3c) is far from picture_layout_navigation (0x11e) and its back button
     * (0x11f).
     */
    public static final int picture_layout_navigation = 0x7f08011e;
    public static final int picture_layout_navigation_back_button = 0x7f08011f;
    public static final int popup_layout = 0x7f080074;
    public static final int rely_weibo_mall = 0x7f0800bb;
    public static final int root_container = 0x7f080115;
    public static final int scroll_root = 0x7f08014e;
    public static final int search_area = 0x7f08015e;
    /**
     * The three share_btn_ IDs are 0x126 (wx), 0x127 (sns) and 0x128 (sms), followed by
     * txt_share_title 0x129 and the three linear_share IDs.
     */
    public static final int share_btn_sms = 0x7f080128;
    public static final int share_btn_sns = 0x7f080127;
    public static final int share_btn_wx = 0x7f080126;
    /**
     * sideBar (0x168) sits between switch_city_layout_list_view (0x167) and
     * city_search_noitem_warning (0x169).
     */
    public static final int sideBar = 0x7f080168;
    /**
     * The sina_new_weibo_ IDs span 0x133 to 0x142, interleaved with image_location (0x13c) and
     * txt_location_info (0x13d); the navigation send button (0x140) falls between the emotions
     * function (0x13f) and the pic function (0x141).
     */
    public static final int sina_new_weibo_bottom_container = 0x7f080139;
    public static final int sina_new_weibo_container = 0x7f080133;
    public static final int sina_new_weibo_container_left_word_num = 0x7f08013a;
    public static final int sina_new_weibo_content_edittext = 0x7f080137;
    public static final int sina_new_weibo_content_left_word_num = 0x7f08013e;
    public static final int sina_new_weibo_emotion_gridview = 0x7f080142;
    public static final int sina_new_weibo_function_emotions = 0x7f08013f;
    public static final int sina_new_weibo_function_location = 0x7f08013b;
    public static final int sina_new_weibo_function_pic = 0x7f080141;
    public static final int sina_new_weibo_navigation_back_button = 0x7f080135;
    public static final int sina_new_weibo_navigation_bar = 0x7f080134;
    public static final int sina_new_weibo_navigation_send_button = 0x7f080140;
    public static final int sina_new_weibo_navigation_title = 0x7f080136;
    public static final int sina_new_weibo_pic_thumbnail = 0x7f080138;
    /**
     * sound_search_edit_layout_btn (0x69) and sound_search_edit_layout_edittext (0x143) are far
     * apart numerically.
     */
    public static final int sound_search_edit_layout_btn = 0x7f080069;
    public static final int sound_search_edit_layout_edittext = 0x7f080143;
    /**
     * square_layout_ IDs take 0x144 to 0x149, except square_layout_navigation_title at 0x120;
     * map_layout_navigation_refresh_button (0x146) sits inside the run.
     */
    public static final int square_layout_list_container = 0x7f080147;
    public static final int square_layout_list_view = 0x7f080148;
    public static final int square_layout_listempty_container = 0x7f080149;
    public static final int square_layout_navigation = 0x7f080144;
    public static final int square_layout_navigation_back_button = 0x7f080145;
    public static final int square_layout_navigation_title = 0x7f080120;
    public static final int square_list_item_title = 0x7f080089;
    public static final int square_list_item_transmit_middle_img = 0x7f080093;
    public static final int square_list_item_veirfied = 0x7f08008a;
    public static final int square_list_item_weibo = 0x7f08008c;
    public static final int square_list_item_weibo_content = 0x7f08008d;
    public static final int square_list_item_weibo_icon = 0x7f08008f;
    public static final int square_list_item_weibo_img = 0x7f08008e;
    public static final int square_list_item_weibo_src = 0x7f080095;
    public static final int square_list_item_weibosrc_content = 0x7f080096;
    public static final int startBtn = 0x7f0801b7;
    /**
     * store_detail_ IDs run from 0x14a to 0x158, interleaved with scroll_root 0x14e, linear_root
     * 0x14f, linear_contactinfo 0x150, telAddArea 0x153, relay_store_coupon 0x154, txt_show 0x155,
     * brand_right 0x156 and lyt_content 0x158.
     */
    public static final int store_detail_layout = 0x7f08014a;
    public static final int store_detail_layout_abstract = 0x7f080157;
    public static final int store_detail_layout_navigation_back_button = 0x7f08014b;
    public static final int store_detail_layout_navigation_title = 0x7f08014c;
    public static final int store_detail_layout_store_info_image = 0x7f080151;
    public static final int store_detail_layout_store_info_pos = 0x7f080152;
    public static final int store_detail_layout_zan = 0x7f08014d;
    public static final int store_favoritenumber = 0x7f080099;
    public static final int store_list_item_extra = 0x7f08009a;
    public static final int store_list_item_icon = 0x7f080097;
    public static final int store_list_item_title = 0x7f080098;
    public static final int store_search_noitem_warning = 0x7f08015d;
    /**
     * storelist_ IDs are 0x159 to 0x15c, with store_search_noitem_warning 0x15d and search_area
     * 0x15e after them.
     */
    public static final int storelist_layout_list_container = 0x7f08015b;
    public static final int storelist_layout_list_view = 0x7f08015c;
    public static final int storelist_layout_search_edit_view = 0x7f08015a;
    public static final int storelist_layout_search_edit_view_container = 0x7f080159;
    public static final int sub_title_list_item_description = 0x7f0800c0;
    public static final int sub_title_list_item_title = 0x7f0800b8;
    /**
     * switch_city_ IDs run from 0x161 to 0x16f, with sideBar, the city warning, divider (0x16a)
     * and catalog (0x16b, 0x16c) inside the run.
     */
    public static final int switch_city_layout_list_view = 0x7f080167;
    public static final int switch_city_layout_list_view_container = 0x7f080165;
    public static final int switch_city_layout_navigation = 0x7f080162;
    public static final int switch_city_layout_navigation_back_button = 0x7f080163;
    public static final int switch_city_layout_navigation_title = 0x7f080164;
    public static final int switch_city_list_item_check = 0x7f08016f;
    public static final int switch_city_list_item_layout = 0x7f08016d;
    public static final int switch_city_list_item_title = 0x7f08016e;
    public static final int switch_city_root = 0x7f080161;
    public static final int switchcity_search_edit = 0x7f080166;
    public static final int telAddArea = 0x7f080153;
    /**
     * text_list_item_ IDs take 0xdf to 0xe2: layout, name, title, content.
     */
    public static final int text_list_item_content = 0x7f0800e2;
    public static final int text_list_item_layout = 0x7f0800df;
    public static final int text_list_item_name = 0x7f0800e0;
    public static final int text_list_item_title = 0x7f0800e1;
    public static final int title_bar = 0x7f080040;
    public static final int top = 0x7f0800e8;
    public static final int topbar_switchcity = 0x7f0800a7;
    public static final int topbar_switchcity_parent = 0x7f0800a6;
    public static final int txt_content = 0x7f0800c9;
    public static final int txt_couponShow = 0x7f0800b9;
    /**
     * The txt_error_mall_ IDs run in reverse of their declaration: phone 0x62, opentime 0x63,
     * address 0x64, after txt_title_dialog 0x61.
     */
    public static final int txt_error_mall_address = 0x7f080064;
    public static final int txt_error_mall_opentime = 0x7f080063;
    public static final int txt_error_mall_phone = 0x7f080062;
    public static final int txt_location_info = 0x7f08013d;
    public static final int txt_percent = 0x7f08011b;
    public static final int txt_screenName = 0x7f08009f;
    public static final int txt_share_title = 0x7f080129;
    public static final int txt_show = 0x7f080155;
    public static final int txt_title_dialog = 0x7f080061;
    public static final int txt_weibo = 0x7f0800bc;
    /**
     * umeng_common_ IDs take 0x172 to 0x178, directly after the switch city run.
     */
    public static final int umeng_common_app = 0x7f080172;
    public static final int umeng_common_appIcon = 0x7f080173;
    public static final int umeng_common_description = 0x7f080177;
    public static final int umeng_common_notification = 0x7f080175;
    public static final int umeng_common_progress_bar = 0x7f080178;
    public static final int umeng_common_progress_text = 0x7f080174;
    public static final int umeng_common_title = 0x7f080176;
    /**
     * umeng_fb_ IDs fill 0x179 to 0x19a except 0x194, which is feedback_layout_navigation,
     * declared elsewhere; the fields here are listed by name, not by value.
     */
    public static final int umeng_fb_age_spinner = 0x7f080198;
    public static final int umeng_fb_app = 0x7f080188;
    public static final int umeng_fb_appIcon = 0x7f080189;
    public static final int umeng_fb_atomLinearLayout = 0x7f080179;
    public static final int umeng_fb_atom_left_margin = 0x7f08017a;
    public static final int umeng_fb_atom_right_margin = 0x7f08017e;
    public static final int umeng_fb_atomtxt = 0x7f08017c;
    public static final int umeng_fb_bottom_sub = 0x7f080180;
    public static final int umeng_fb_btnSendFb = 0x7f080182;
    public static final int umeng_fb_bubble = 0x7f08017b;
    public static final int umeng_fb_content = 0x7f080197;
    public static final int umeng_fb_conversation_title = 0x7f08017f;
    public static final int umeng_fb_description = 0x7f08018d;
    public static final int umeng_fb_dev_reply = 0x7f080186;
    public static final int umeng_fb_editTxtFb = 0x7f080181;
    public static final int umeng_fb_exitBtn = 0x7f080191;
    public static final int umeng_fb_feedbackpreview = 0x7f080185;
    public static final int umeng_fb_gender_spinner = 0x7f080199;
    public static final int umeng_fb_goback_btn = 0x7f080195;
    public static final int umeng_fb_imgBtn_submitFb = 0x7f080183;
    public static final int umeng_fb_new_dev_reply_box = 0x7f080190;
    public static final int umeng_fb_new_reply_alert_title = 0x7f08018f;
    public static final int umeng_fb_new_reply_notifier = 0x7f080184;
    public static final int umeng_fb_notification = 0x7f08018b;
    public static final int umeng_fb_progress_bar = 0x7f08018e;
    public static final int umeng_fb_progress_text = 0x7f08018a;
    public static final int umeng_fb_rootId = 0x7f080193;
    public static final int umeng_fb_see_detail_btn = 0x7f080192;
    public static final int umeng_fb_see_list_btn = 0x7f080196;
    public static final int umeng_fb_stateOrTime = 0x7f08017d;
    public static final int umeng_fb_state_or_date = 0x7f080187;
    public static final int umeng_fb_submit = 0x7f08019a;
    public static final int umeng_fb_title = 0x7f08018c;
    /**
     * umeng_xp_ IDs take the 21 values 0x19b to 0x1af, declared by name.
     */
    public static final int umeng_xp_ScrollView = 0x7f0801ac;
    public static final int umeng_xp_ad_action_btn = 0x7f0801a1;
    public static final int umeng_xp_appname = 0x7f0801a9;
    public static final int umeng_xp_banner = 0x7f08019b;
    public static final int umeng_xp_banner_more_txt = 0x7f0801a3;
    public static final int umeng_xp_cancel = 0x7f0801ae;
    public static final int umeng_xp_content = 0x7f0801a2;
    public static final int umeng_xp_des = 0x7f0801a0;
    public static final int umeng_xp_des0 = 0x7f0801ad;
    public static final int umeng_xp_detail0 = 0x7f0801a6;
    public static final int umeng_xp_dev = 0x7f0801aa;
    public static final int umeng_xp_dlCon = 0x7f0801a7;
    public static final int umeng_xp_icon = 0x7f08019d;
    public static final int umeng_xp_icon_area = 0x7f08019c;
    public static final int umeng_xp_name = 0x7f08019f;
    public static final int umeng_xp_new_tip = 0x7f08019e;
    public static final int umeng_xp_ok = 0x7f0801af;
    public static final int umeng_xp_panelHeight = 0x7f0801a5;
    public static final int umeng_xp_pb = 0x7f0801a4;
    public static final int umeng_xp_photo = 0x7f0801a8;
    public static final int umeng_xp_size = 0x7f0801ab;
    /**
     * viewflow (0xaf) and viewflowindic (0xb0) sit just before the mall detail run at 0xb1;
     * viewpage_guidePages (0xf4) falls within the favorite screen's run.
     */
    public static final int viewflow = 0x7f0800af;
    public static final int viewflowindic = 0x7f0800b0;
    public static final int viewpage_guidePages = 0x7f0800f4;

}
