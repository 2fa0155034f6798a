/*
 * Maps each layout resource name to the fixed int ID that Android's Resources and LayoutInflater
 * use to find the matching layout, so code passes these constants to calls such as setContentView
 * or inflate instead of names. Every value has the form 0x7f03NNNN: the package byte 0x7f that
 * Android gives an app's own resources, a type byte 0x03 shared by all 261 entries, and a 16-bit
 * entry index. The entries run in ascending character order of their names, and their indices
 * climb by one from 0x0000 to 0x0104 with no gap or repeat. The class holds only read-only lookup
 * data, with no methods or changing state.
 */
package io.topstory.now;

/**
 * Every field is a static final int with a constant initializer, so Java copies each value into
 * the calling class at compile time. Changing a number here has no effect on callers already built
 * until they are recompiled. A value that no longer matches the packaged resource table makes a
 * lookup load a different layout or throw Resources.NotFoundException.
 */
public final class R$layout {
    /**
     * The abc_ block is written in decimal while the rest use hex, but both encode layout IDs of
     * the same form. For example, 2130903040 = 0x7f * 2^24 + 0x03 * 2^16 = 2130706432 + 196608,
     * which is 0x7f030000, index 0.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_material = 2130903049;
    public static final int abc_dialog_title_material = 2130903050;
    public static final int abc_expanded_menu_layout = 2130903051;
    public static final int abc_list_menu_item_checkbox = 2130903052;
    public static final int abc_list_menu_item_icon = 2130903053;
    public static final int abc_list_menu_item_layout = 2130903054;
    public static final int abc_list_menu_item_radio = 2130903055;
    public static final int abc_popup_menu_item_layout = 2130903056;
    public static final int abc_screen_content_include = 2130903057;
    public static final int abc_screen_simple = 2130903058;
    public static final int abc_screen_simple_overlay_action_mode = 2130903059;
    public static final int abc_screen_toolbar = 2130903060;
    public static final int abc_search_dropdown_item_icons_2line = 2130903061;
    public static final int abc_search_view = 2130903062;
    public static final int abc_select_dialog_material = 2130903063;
    /**
     * 2130903064 is 0x7f030018, index 24, the last decimal entry. It puts the decimal block at
     * indices 0 through 24, which is 25 entries, just before the hex run starts.
     */
    public static final int abc_simple_dropdown_hint = 2130903064;
    /**
     * The hex run carries on directly from the decimal block at index 0x19 (25), so the two
     * notations share one numbering. Sorting also holds across the switch, because abc_ sorts
     * before account_ (b < c).
     */
    public static final int account_container = 0x7f030019;
    public static final int account_loading_dialog = 0x7f03001a;
    /**
     * Entries 0x1b to 0x2c form one contiguous prefix group. Because a shorter name that is a
     * prefix of a longer one sorts first, activity_user_preferences_picking_new takes the index
     * right after activity_user_preferences_picking.
     */
    public static final int activity_about = 0x7f03001b;
    public static final int activity_account = 0x7f03001c;
    public static final int activity_bug_report = 0x7f03001d;
    public static final int activity_category = 0x7f03001e;
    public static final int activity_choose_city_news_tab = 0x7f03001f;
    public static final int activity_comment = 0x7f030020;
    public static final int activity_fullscreen_video = 0x7f030021;
    public static final int activity_guide = 0x7f030022;
    public static final int activity_main = 0x7f030023;
    public static final int activity_report = 0x7f030024;
    public static final int activity_second_tab_news = 0x7f030025;
    public static final int activity_start = 0x7f030026;
    public static final int activity_subscribed_tab = 0x7f030027;
    public static final int activity_twitter = 0x7f030028;
    public static final int activity_user_preferences_picking = 0x7f030029;
    public static final int activity_user_preferences_picking_new = 0x7f03002a;
    public static final int activity_video = 0x7f03002b;
    public static final int activity_web_page = 0x7f03002c;
    /**
     * Sorting goes by raw character codes, not by words, so ad_member_ follows activity_web_page
     * because c < d at the second character.
     */
    public static final int ad_member_apply_dialog = 0x7f03002d;
    public static final int ad_member_info_activity = 0x7f03002e;
    public static final int ad_member_purchase_activity = 0x7f03002f;
    public static final int ad_member_purchase_view = 0x7f030030;
    public static final int ad_member_renew_dialog = 0x7f030031;
    public static final int atlas_news_detail = 0x7f030032;
    public static final int atlas_news_item = 0x7f030033;
    public static final int atlas_related_news_item = 0x7f030034;
    public static final int category_item = 0x7f030035;
    public static final int city_news_tab_list_item = 0x7f030036;
    /**
     * com_facebook_ entries sort before comment_ because underscore (0x5f) is lower than m (0x6d).
     * The com_ and comment_ groups therefore sit next to each other at 0x37 to 0x3f without
     * mixing.
     */
    public static final int com_facebook_activity_layout = 0x7f030037;
    public static final int com_facebook_login_fragment = 0x7f030038;
    public static final int com_facebook_tooltip_bubble = 0x7f030039;
    public static final int comment_count = 0x7f03003a;
    public static final int comment_edit_dialog = 0x7f03003b;
    public static final int comment_edit_view = 0x7f03003c;
    public static final int comment_item = 0x7f03003d;
    public static final int comment_parent_item = 0x7f03003e;
    public static final int comment_title = 0x7f03003f;
    public static final int count_down_view_layout = 0x7f030040;
    public static final int detail_admob_advert_banner_view = 0x7f030041;
    public static final int dialog_base = 0x7f030042;
    public static final int discovery_fragment = 0x7f030043;
    public static final int discovery_news_list_item_normal = 0x7f030044;
    public static final int discovery_news_list_item_text_only = 0x7f030045;
    public static final int discovery_render_type_default = 0x7f030046;
    public static final int dislike_news_dialog = 0x7f030047;
    public static final int edit_text_with_clean_button = 0x7f030048;
    public static final int editor_recommendation_card_view = 0x7f030049;
    public static final int empty_view = 0x7f03004a;
    public static final int exchangerate_item_view_layout = 0x7f03004b;
    public static final int exchangerate_view_layout = 0x7f03004c;
    /**
     * exit_guid_view_pager_item at 0x4d comes before exit_guide_dialog at 0x4e, since underscore
     * (0x5f) is lower than e (0x65) at the tenth character.
     */
    public static final int exit_guid_view_pager_item = 0x7f03004d;
    public static final int exit_guide_dialog = 0x7f03004e;
    public static final int favorites_item = 0x7f03004f;
    public static final int favorites_news_item_view_funny = 0x7f030050;
    public static final int favorites_sync_remind_dialog = 0x7f030051;
    public static final int flow_reminded_dialog = 0x7f030052;
    public static final int funny_news_content = 0x7f030053;
    public static final int gallery_activity = 0x7f030054;
    public static final int google_play_rate_helper = 0x7f030055;
    public static final int guide_layout = 0x7f030056;
    public static final int guide_main_home_slide_view = 0x7f030057;
    public static final int guide_news_detail_slide_view = 0x7f030058;
    public static final int guide_update_app_toast = 0x7f030059;
    public static final int image_banner_item_view = 0x7f03005a;
    public static final int interstitial_ad_app_install_view = 0x7f03005b;
    public static final int interstitial_ad_content_view = 0x7f03005c;
    public static final int interstitial_facebook_ad_view = 0x7f03005d;
    public static final int layout_default_indicator = 0x7f03005e;
    public static final int list_menu_item = 0x7f03005f;
    public static final int mainbar_item_view = 0x7f030060;
    public static final int me_menu_list_item = 0x7f030061;
    public static final int me_view = 0x7f030062;
    public static final int menu_expand_dialog = 0x7f030063;
    public static final int menu_expand_dialog_item = 0x7f030064;
    /**
     * Six consecutive IDs run from 0x65 to 0x6a. Within them blue_ precedes white_, and large <
     * round < small, which shows how character order alone fixes each index.
     */
    public static final int messenger_button_send_blue_large = 0x7f030065;
    public static final int messenger_button_send_blue_round = 0x7f030066;
    public static final int messenger_button_send_blue_small = 0x7f030067;
    public static final int messenger_button_send_white_large = 0x7f030068;
    public static final int messenger_button_send_white_round = 0x7f030069;
    public static final int messenger_button_send_white_small = 0x7f03006a;
    public static final int new_feature_notice_dialog = 0x7f03006b;
    public static final int new_subscription_dialog = 0x7f03006c;
    public static final int new_subscription_dialog_item = 0x7f03006d;
    /**
     * news_content at 0x6e sorts after new_subscription_dialog_item at 0x6d, because new_ has an
     * underscore where news_ has s, and 0x5f < 0x73.
     */
    public static final int news_content = 0x7f03006e;
    public static final int news_content_small_video_player = 0x7f03006f;
    public static final int news_detail = 0x7f030070;
    public static final int news_detail_body_ad_content_view = 0x7f030071;
    public static final int news_detail_body_advert_view = 0x7f030072;
    public static final int news_detail_body_app_install_view = 0x7f030073;
    public static final int news_detail_bottom_ad_content_view = 0x7f030074;
    public static final int news_detail_bottom_advert_view = 0x7f030075;
    public static final int news_detail_bottom_app_install_view = 0x7f030076;
    public static final int news_detail_header_view = 0x7f030077;
    public static final int news_detail_hot_news_view = 0x7f030078;
    public static final int news_detail_list_item_normal = 0x7f030079;
    public static final int news_detail_list_item_text_only = 0x7f03007a;
    public static final int news_detail_middle_ad_content_view = 0x7f03007b;
    public static final int news_detail_middle_advert_view = 0x7f03007c;
    public static final int news_detail_middle_app_install_view = 0x7f03007d;
    public static final int news_detail_page_content = 0x7f03007e;
    public static final int news_detail_related_item_advert = 0x7f03007f;
    public static final int news_detail_related_news_view = 0x7f030080;
    public static final int news_detail_share_view = 0x7f030081;
    public static final int news_detail_top_ad_content_view = 0x7f030082;
    public static final int news_detail_top_ad_view = 0x7f030083;
    public static final int news_detail_top_app_install_view = 0x7f030084;
    public static final int news_discovery_ranking_view = 0x7f030085;
    public static final int news_edition_item = 0x7f030086;
    public static final int news_favorites = 0x7f030087;
    /**
     * The news_list_ entries run to 0x7f0300a1. The item_ names sit before the mob_ and normal_
     * names because i < m < n.
     */
    public static final int news_list_content = 0x7f030088;
    public static final int news_list_facebook_ad_item = 0x7f030089;
    public static final int news_list_facebook_ad_normal_item = 0x7f03008a;
    public static final int news_list_header_change_city = 0x7f03008b;
    public static final int news_list_item_advert = 0x7f03008c;
    public static final int news_list_item_big_thumb = 0x7f03008d;
    public static final int news_list_item_big_video = 0x7f03008e;
    public static final int news_list_item_divider = 0x7f03008f;
    public static final int news_list_item_funny = 0x7f030090;
    public static final int news_list_item_group = 0x7f030091;
    public static final int news_list_item_mult = 0x7f030092;
    public static final int news_list_item_new_video = 0x7f030093;
    public static final int news_list_item_normal = 0x7f030094;
    public static final int news_list_item_ranking = 0x7f030095;
    public static final int news_list_item_refresh_hint = 0x7f030096;
    public static final int news_list_item_related_subscription = 0x7f030097;
    public static final int news_list_item_source = 0x7f030098;
    public static final int news_list_item_summary = 0x7f030099;
    public static final int news_list_item_tab_advert = 0x7f03009a;
    public static final int news_list_item_text_only = 0x7f03009b;
    public static final int news_list_item_video = 0x7f03009c;
    public static final int news_list_mob_app_install_item = 0x7f03009d;
    public static final int news_list_mob_app_install_normal_item = 0x7f03009e;
    public static final int news_list_mob_content_item = 0x7f03009f;
    public static final int news_list_mob_content_normal_item = 0x7f0300a0;
    public static final int news_list_normal_item_advert = 0x7f0300a1;
    public static final int news_search = 0x7f0300a2;
    public static final int news_search_subscription_detail = 0x7f0300a3;
    public static final int news_search_view_layout = 0x7f0300a4;
    public static final int news_second_tab_item = 0x7f0300a5;
    public static final int news_second_tab_layout = 0x7f0300a6;
    public static final int news_settings = 0x7f0300a7;
    public static final int news_single_category_activity_view = 0x7f0300a8;
    public static final int news_subscription_detail = 0x7f0300a9;
    public static final int news_tab_item = 0x7f0300aa;
    public static final int news_topic_activity_layout = 0x7f0300ab;
    public static final int news_topic_group_item_view = 0x7f0300ac;
    public static final int news_topic_item_view = 0x7f0300ad;
    /**
     * The news_ entries end at 0x7f0300ad, because newsview_ sets v against the underscore of
     * news_, and 0x5f < 0x76 places every news_ name first.
     */
    public static final int newsview_footer = 0x7f0300ae;
    public static final int newsview_header = 0x7f0300af;
    public static final int no_local_new_hint = 0x7f0300b0;
    public static final int notice_share_app_view = 0x7f0300b1;
    /**
     * Ten IDs run from 0xb2 to 0xbb. notification_big_content precedes notification_content
     * because b < c, and notification_template_part_chronometer precedes
     * notification_template_part_time because c < t.
     */
    public static final int notification_big_content = 0x7f0300b2;
    public static final int notification_content = 0x7f0300b3;
    public static final int notification_media_action = 0x7f0300b4;
    public static final int notification_media_cancel_action = 0x7f0300b5;
    public static final int notification_template_big_media = 0x7f0300b6;
    public static final int notification_template_big_media_narrow = 0x7f0300b7;
    public static final int notification_template_lines = 0x7f0300b8;
    public static final int notification_template_media = 0x7f0300b9;
    public static final int notification_template_part_chronometer = 0x7f0300ba;
    public static final int notification_template_part_time = 0x7f0300bb;
    public static final int ok_app_invite_activity = 0x7f0300bc;
    public static final int ok_app_suggest_activity = 0x7f0300bd;
    public static final int ok_auth_activity = 0x7f0300be;
    public static final int ok_posting_activity = 0x7f0300bf;
    public static final int olympic_horizontal_view_layout = 0x7f0300c0;
    public static final int olympic_news_detail = 0x7f0300c1;
    public static final int olympic_news_item_view_layout = 0x7f0300c2;
    public static final int olympic_news_view_layout = 0x7f0300c3;
    /**
     * The preference_ IDs run from 0xc4 to 0xc8. preference_image_mode_checkbox sits between
     * preference_checkbox and preference_list because c < i < l, so its index depends only on its
     * spelling.
     */
    public static final int preference_arrow = 0x7f0300c4;
    public static final int preference_checkbox = 0x7f0300c5;
    public static final int preference_image_mode_checkbox = 0x7f0300c6;
    public static final int preference_list = 0x7f0300c7;
    public static final int preference_multi_lines_checkbox = 0x7f0300c8;
    public static final int pull_to_refresh_header = 0x7f0300c9;
    public static final int push_close_confirm_dialog = 0x7f0300ca;
    public static final int ranking_card_item_view = 0x7f0300cb;
    public static final int ranking_card_view = 0x7f0300cc;
    public static final int rate_guide = 0x7f0300cd;
    public static final int related_subscription_grid_item = 0x7f0300ce;
    public static final int related_subscription_view = 0x7f0300cf;
    public static final int render_type_default = 0x7f0300d0;
    public static final int report_reason_item = 0x7f0300d1;
    public static final int search_helper_layout = 0x7f0300d2;
    /**
     * The select_dialog_ entries land at 0xd3 to 0xd5. They come after search_helper_layout at
     * 0xd2, since sea < sel, and before server_notice_view at 0xd6, since l < r. Three different
     * words that start with se are interleaved purely by character order.
     */
    public static final int select_dialog_item_material = 0x7f0300d3;
    public static final int select_dialog_multichoice_material = 0x7f0300d4;
    public static final int select_dialog_singlechoice_material = 0x7f0300d5;
    public static final int server_notice_view = 0x7f0300d6;
    public static final int share_dialog = 0x7f0300d7;
    public static final int share_grid_item = 0x7f0300d8;
    public static final int share_icons_grid_item_view = 0x7f0300d9;
    public static final int silent_app_view = 0x7f0300da;
    public static final int small_video_player_view = 0x7f0300db;
    public static final int star_grid_item = 0x7f0300dc;
    /**
     * subscribe_content (0xdd) and the subscribed_source_ entries (0xde to 0xe0) come before
     * subscription_ (from 0xe1), because their eighth characters compare b < p. subscribe_
     * precedes subscribed_ on the tenth character, where _ < d.
     */
    public static final int subscribe_content = 0x7f0300dd;
    public static final int subscribed_source_content = 0x7f0300de;
    public static final int subscribed_source_delete_item = 0x7f0300df;
    public static final int subscribed_source_news_content = 0x7f0300e0;
    public static final int subscription_add_activity_layout = 0x7f0300e1;
    public static final int subscription_add_content = 0x7f0300e2;
    public static final int subscription_add_fragment = 0x7f0300e3;
    public static final int subscription_add_grid_item = 0x7f0300e4;
    public static final int subscription_chooser_tab_item = 0x7f0300e5;
    public static final int subscription_drag_grid_item = 0x7f0300e6;
    public static final int subscription_drag_grid_item_add = 0x7f0300e7;
    public static final int subscription_guide_view = 0x7f0300e8;
    public static final int subscription_news_list_header = 0x7f0300e9;
    public static final int subscription_news_list_titlebar = 0x7f0300ea;
    public static final int subscription_source_item_in_news_detail = 0x7f0300eb;
    public static final int subscription_toast_guide_layout = 0x7f0300ec;
    public static final int subscription_unlock_common_dialog = 0x7f0300ed;
    public static final int subscription_unlock_follow_dialog = 0x7f0300ee;
    /**
     * support_ follows every subscription_ entry at 0xef, because sub < sup at the third
     * character.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f0300ef;
    public static final int tab_sheet_button = 0x7f0300f0;
    public static final int top_subscribed_source_grid_item = 0x7f0300f1;
    public static final int top_subscribed_source_view = 0x7f0300f2;
    public static final int ui_title_layout = 0x7f0300f3;
    public static final int update_dialog = 0x7f0300f4;
    public static final int user_preferences_grid_item = 0x7f0300f5;
    public static final int user_preferences_tab_sheet_button = 0x7f0300f6;
    public static final int video_fragment = 0x7f0300f7;
    public static final int video_gfw_hint_view = 0x7f0300f8;
    public static final int video_loading = 0x7f0300f9;
    public static final int video_player_controller_view = 0x7f0300fa;
    public static final int video_player_view = 0x7f0300fb;
    /**
     * The two vk_ IDs at 0xfc and 0xfd are ordered captcha before share, c < s, following the same
     * rule as every other entry.
     */
    public static final int vk_captcha_dialog = 0x7f0300fc;
    public static final int vk_share_dialog = 0x7f0300fd;
    public static final int weather_view_layout = 0x7f0300fe;
    /**
     * widget_layout at 0xff and widget_list_foot_view at 0x100 move from a two-digit to a
     * three-digit index with no gap. The entry index is a full 16-bit field, so 0x100 is simply
     * index 256.
     */
    public static final int widget_layout = 0x7f0300ff;
    public static final int widget_list_foot_view = 0x7f030100;
    public static final int widget_news_list_item_atlas_image = 0x7f030101;
    public static final int widget_news_list_item_no_image = 0x7f030102;
    public static final int widget_news_list_item_single_image = 0x7f030103;
    /**
     * The last layout ID is 0x7f030104, index 260. With indices starting at 0, that gives 261
     * layouts, and the next free layout index would be 0x7f030105.
     */
    public static final int widget_refresh_rate_layout = 0x7f030104;
}
