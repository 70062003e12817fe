/*
 * Maps layout resource names to IDs in the 0x7f03 range, for setContentView and LayoutInflater
 * calls. The 85 constants take every value from 0x7f030000 to 0x7f030054 once, and the values
 * follow the ASCII order of the names even though the declarations are grouped differently, e.g.
 * main_page 0x1b, mainpage_list_header 0x1c, mall_detail_layout 0x1d.
 */
package com.melridex;

public final class R$layout {
    public static final int brand_detail_layout = 0x7f030003;
    /**
     * my_favorite_layout (0x26) and my_favorite_viewpage_item (0x27) are adjacent numerically but
     * declared apart.
     */
    public static final int my_favorite_layout = 0x7f030026;
    public static final int custom_map_layout = 0x7f03000b;
    public static final int custom_info_contents = 0x7f030009;
    public static final int image_item = 0x7f030011;
    /**
     * couple_pciture_layout (0x06) sorts before coupon_detail_layout (0x07) because, letter by
     * letter, couple comes before coupon.
     */
    public static final int couple_pciture_layout = 0x7f030006;
    public static final int coupon_detail_layout = 0x7f030007;
    public static final int coupon_layout = 0x7f030008;
    public static final int menu_list_item = 0x7f030023;
    public static final int indoor_balloon_overlay = 0x7f030012;
    public static final int main_page = 0x7f03001b;
    public static final int sacleimage_layout = 0x7f030031;
    public static final int custom_info_window = 0x7f03000a;
    public static final int popuactivity = 0x7f03002e;
    public static final int my_favorite_viewpage_item = 0x7f030027;
    public static final int about_content = 0x7f030000;
    public static final int menu_scroll_view = 0x7f030024;
    public static final int progress_layout = 0x7f03002f;
    public static final int dialog_mallerror_view = 0x7f03000c;
    public static final int adshow_view = 0x7f030002;
    public static final int onclick_item = 0x7f03002c;
    /**
     * switchcitylisthead (0x41) comes after switch_city_layout (0x3e), switch_city_list_item
     * (0x3f) and switchcity_list_position (0x40), since the underscore sorts before letters.
     */
    public static final int switchcitylisthead = 0x7f030041;
    public static final int list_head = 0x7f030014;
    public static final int square_layout = 0x7f03003a;
    public static final int share_dialog_view = 0x7f030034;

    /**
     * This block lists most of the remaining layouts in rising value order, from about_layout 0x01
     * to welcom_view_item4 0x54, except that sina_emotion_item (0x36) comes before showpic_layout
     * (0x35).
     */
    public static final int about_layout = 0x7f030001;
    public static final int correction_error_item = 0x7f030004;
    public static final int correction_error_shop = 0x7f030005;
    public static final int floorswitchview_layout = 0x7f030010;
    public static final int list_brand = 0x7f030013;
    public static final int list_item = 0x7f030015;
    public static final int list_item_coupon = 0x7f030016;
    public static final int list_item_mall = 0x7f030017;
    public static final int list_item_square = 0x7f030018;
    public static final int list_item_store = 0x7f030019;
    public static final int logout_view = 0x7f03001a;
    public static final int mall_detail_layout = 0x7f03001d;
    public static final int malladdress_mapview = 0x7f03001e;
    public static final int malllist_layout = 0x7f03001f;
    public static final int malltype_listview_item = 0x7f030020;
    public static final int map_layout = 0x7f030021;
    public static final int map_list_item = 0x7f030022;
    public static final int more_list_item = 0x7f030025;
    /**
     * The offline map screen and its dialog and item layouts take 0x28 to 0x2b.
     */
    public static final int offline_map = 0x7f030028;
    public static final int offline_map_dialog = 0x7f030029;
    public static final int offline_map_item_native = 0x7f03002a;
    public static final int offline_map_item_net = 0x7f03002b;
    public static final int popu_view = 0x7f03002d;
    public static final int result_list = 0x7f030030;
    public static final int sina_emotion_item = 0x7f030036;
    public static final int showpic_layout = 0x7f030035;
    public static final int store_detail_view = 0x7f03003c;
    public static final int storelist_layout = 0x7f03003d;
    public static final int switch_city_layout = 0x7f03003e;
    public static final int switch_city_list_item = 0x7f03003f;
    public static final int switchcity_list_position = 0x7f030040;
    public static final int weibo_footer = 0x7f03004f;
    /**
     * welcom_view (0x50) and its four item layouts (0x51 to 0x54) are consecutive and hold the
     * highest values.
     */
    public static final int welcom_view = 0x7f030050;
    public static final int welcom_view_item1 = 0x7f030051;
    public static final int welcom_view_item2 = 0x7f030052;
    public static final int welcom_view_item3 = 0x7f030053;
    public static final int welcom_view_item4 = 0x7f030054;

    /**
     * searchbrand_layout (0x32) and start_layout (0x3b) fill values that the block above leaves
     * unused.
     */
    public static final int searchbrand_layout = 0x7f030032;
    public static final int start_layout = 0x7f03003b;

    public static final int sina_new_weibo = 0x7f030038;

    /**
     * facility_item through floornm_vl_view_item take 0x0d to 0x0f, between dialog_mallerror_view
     * (0x0c) and floorswitchview_layout (0x10).
     */
    public static final int facility_item = 0x7f03000d;
    public static final int favorite_top_view = 0x7f03000e;
    public static final int floornm_vl_view_item = 0x7f03000f;
    public static final int mainpage_list_header = 0x7f03001c;
    public static final int select_menu_share = 0x7f030033;
    public static final int sina_function_pic_layout = 0x7f030037;
    public static final int sound_search_edit = 0x7f030039;
    /**
     * The umeng_ layouts take 0x42 to 0x4e, between switchcitylisthead (0x41) and weibo_footer
     * (0x4f).
     */
    public static final int umeng_common_download_notification = 0x7f030042;
    public static final int umeng_fb_atom = 0x7f030043;
    public static final int umeng_fb_conversation = 0x7f030044;
    public static final int umeng_fb_conversation_item = 0x7f030045;
    public static final int umeng_fb_conversations = 0x7f030046;
    public static final int umeng_fb_conversations_item = 0x7f030047;
    public static final int umeng_fb_download_notification = 0x7f030048;
    public static final int umeng_fb_list_item = 0x7f030049;
    public static final int umeng_fb_new_reply_alert_dialog = 0x7f03004a;
    public static final int umeng_fb_send_feedback = 0x7f03004b;
    public static final int umeng_xp_container_banner = 0x7f03004c;
    public static final int umeng_xp_container_banner_more = 0x7f03004d;
    public static final int umeng_xp_download_dialog = 0x7f03004e;
}
