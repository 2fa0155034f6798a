/*
 * Maps names of sizes, margins, paddings, radii, heights, widths and text sizes to fixed int
 * values, so other code can refer to each value by a stable field name rather than by its raw
 * number. The class has no methods and no mutable state; its only job is this name-to-number
 * mapping. Fields are listed in name order while their numbers follow a different order, so a
 * field's place in the list tells nothing about its value. Every initializer is a literal, which
 * makes each field a compile-time constant that Java copies into any class that reads it.
 */
package io.topstory.now;

/**
 * Declared final and holding only static members, so callers read each field through the class
 * name and no subclass can add or hide names. The fields are plain int, so the compiler cannot
 * tell one of these identifiers from any other int; passing an unrelated int where one of these is
 * expected still compiles. Because the values are inlined at each use, a class compiled against an
 * old number keeps it until that class is recompiled. Renaming a field breaks every reference to
 * the old name at compile time.
 */
public final class R$dimen {
    /**
     * Fields are sorted by name, not by number. This first entry holds 0x7f0b0122 and the next one
     * holds 0x7f0b0001, so the value for a new field cannot be worked out from its neighbours.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f0b0122;
    public static final int abc_action_bar_default_height_material = 0x7f0b0001;
    public static final int abc_action_bar_default_padding_material = 0x7f0b0002;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0b0146;
    public static final int abc_action_bar_navigation_padding_start_material = 0x7f0b0123;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f0b0124;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f0b0147;
    public static final int abc_action_bar_progress_bar_size = 0x7f0b0003;
    public static final int abc_action_bar_stacked_max_height = 0x7f0b0148;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f0b0149;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0b014a;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0b014b;
    public static final int abc_action_button_min_height_material = 0x7f0b014c;
    public static final int abc_action_button_min_width_material = 0x7f0b014d;
    public static final int abc_action_button_min_width_overflow_material = 0x7f0b014e;
    /**
     * This field holds 0x7f0b0000, the lowest value in the list, even though it sits well down the
     * list. It is another case where list position and value are unrelated.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f0b0000;
    public static final int abc_button_inset_horizontal_material = 0x7f0b014f;
    public static final int abc_button_inset_vertical_material = 0x7f0b0150;
    public static final int abc_button_padding_horizontal_material = 0x7f0b0151;
    public static final int abc_button_padding_vertical_material = 0x7f0b0152;
    /**
     * The name keeps its mixed case (prefDialogWidth). A reference must match this spelling
     * exactly, because Java field names are case-sensitive.
     */
    public static final int abc_config_prefDialogWidth = 0x7f0b0006;
    public static final int abc_control_corner_material = 0x7f0b0153;
    public static final int abc_control_inset_material = 0x7f0b0154;
    public static final int abc_control_padding_material = 0x7f0b0155;
    public static final int abc_dialog_list_padding_vertical_material = 0x7f0b0156;
    public static final int abc_dialog_min_width_major = 0x7f0b0157;
    public static final int abc_dialog_min_width_minor = 0x7f0b0158;
    public static final int abc_dialog_padding_material = 0x7f0b0159;
    public static final int abc_dialog_padding_top_material = 0x7f0b015a;
    /**
     * The dark and light variants are two separate constants. Nothing here chooses between them;
     * the choice is made wherever they are read.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f0b015b;
    public static final int abc_disabled_alpha_material_light = 0x7f0b015c;
    public static final int abc_dropdownitem_icon_width = 0x7f0b015d;
    public static final int abc_dropdownitem_text_padding_left = 0x7f0b015e;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0b015f;
    public static final int abc_edit_text_inset_bottom_material = 0x7f0b0160;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f0b0161;
    public static final int abc_edit_text_inset_top_material = 0x7f0b0162;
    public static final int abc_floating_window_z = 0x7f0b0163;
    public static final int abc_list_item_padding_horizontal_material = 0x7f0b0164;
    public static final int abc_panel_menu_list_width = 0x7f0b0165;
    public static final int abc_search_view_preferred_width = 0x7f0b0166;
    /**
     * This field's number, 0x7f0b0007, is near the low end even though the neighbouring
     * search-view field holds 0x7f0b0166. Fields that share a prefix do not share a range of
     * numbers.
     */
    public static final int abc_search_view_text_min_width = 0x7f0b0007;
    public static final int abc_switch_padding = 0x7f0b0144;
    public static final int abc_text_size_body_1_material = 0x7f0b0167;
    public static final int abc_text_size_body_2_material = 0x7f0b0168;
    public static final int abc_text_size_button_material = 0x7f0b0169;
    public static final int abc_text_size_caption_material = 0x7f0b016a;
    public static final int abc_text_size_display_1_material = 0x7f0b016b;
    public static final int abc_text_size_display_2_material = 0x7f0b016c;
    public static final int abc_text_size_display_3_material = 0x7f0b016d;
    public static final int abc_text_size_display_4_material = 0x7f0b016e;
    public static final int abc_text_size_headline_material = 0x7f0b016f;
    public static final int abc_text_size_large_material = 0x7f0b0170;
    public static final int abc_text_size_medium_material = 0x7f0b0171;
    public static final int abc_text_size_menu_material = 0x7f0b0172;
    public static final int abc_text_size_small_material = 0x7f0b0173;
    public static final int abc_text_size_subhead_material = 0x7f0b0174;
    /**
     * The toolbar subtitle and title text sizes are kept as separate fields from the plain
     * subtitle and title sizes, with their own low values (0x7f0b0004 and 0x7f0b0005). Changing
     * one group does not affect the other.
     */
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f0b0004;
    public static final int abc_text_size_title_material = 0x7f0b0175;
    public static final int abc_text_size_title_material_toolbar = 0x7f0b0005;
    public static final int about_bottom_margin_bottom = 0x7f0b00c1;
    public static final int about_bottom_text_size = 0x7f0b000c;
    public static final int about_email_text_size = 0x7f0b000d;
    public static final int about_logo_icon_size = 0x7f0b00c2;
    public static final int about_logo_name_text_size = 0x7f0b00c3;
    /**
     * The account_photo fields come as a radius and a size for each of three contexts: comment, me
     * and profile. Sorting by name puts all three radii first and all three sizes after them, so a
     * matching pair sits three lines apart.
     */
    public static final int account_loading_size = 0x7f0b0176;
    public static final int account_photo_border_stroke_size = 0x7f0b0177;
    public static final int account_photo_radius_in_comment = 0x7f0b0178;
    public static final int account_photo_radius_in_me = 0x7f0b0179;
    public static final int account_photo_radius_in_profile = 0x7f0b017a;
    public static final int account_photo_size_in_comment = 0x7f0b017b;
    public static final int account_photo_size_in_me = 0x7f0b017c;
    public static final int account_photo_size_in_profile = 0x7f0b017d;
    /**
     * The ad_member fields form one prefix group. It covers a dialog, an info view, a purchase
     * item and a renew view, in name order. The dialog width, ad_member_dialog_width, sorts after
     * every other ad_member_dialog_ field because 'w' comes after the other letters used.
     */
    public static final int ad_member_dialog_bottom_button_height = 0x7f0b017e;
    public static final int ad_member_dialog_bottom_button_margin = 0x7f0b017f;
    public static final int ad_member_dialog_bottom_button_margin_top = 0x7f0b0180;
    public static final int ad_member_dialog_button_large_text_size = 0x7f0b0181;
    public static final int ad_member_dialog_button_text_size = 0x7f0b0182;
    public static final int ad_member_dialog_icon_margin_top = 0x7f0b0183;
    public static final int ad_member_dialog_padding_left_right = 0x7f0b0184;
    public static final int ad_member_dialog_tips_margin_top = 0x7f0b0185;
    public static final int ad_member_dialog_tips_text_size = 0x7f0b0186;
    public static final int ad_member_dialog_title_margin_top = 0x7f0b0187;
    public static final int ad_member_dialog_title_text_size = 0x7f0b0188;
    public static final int ad_member_dialog_width = 0x7f0b0189;
    public static final int ad_member_info_button_margin_top = 0x7f0b018a;
    public static final int ad_member_info_icon_margin_top = 0x7f0b018b;
    public static final int ad_member_info_margin_horizontal = 0x7f0b018c;
    public static final int ad_member_info_tips_margin_top = 0x7f0b018d;
    public static final int ad_member_info_title_text_size = 0x7f0b018e;
    public static final int ad_member_purchase_item_padding_horizontal = 0x7f0b018f;
    public static final int ad_member_purchase_item_padding_vertical = 0x7f0b0190;
    public static final int ad_member_renew_content_margin_top = 0x7f0b0191;
    public static final int ad_member_renew_title_margin_top = 0x7f0b0192;
    public static final int ad_purchase_tips_margin_bottom = 0x7f0b0193;
    public static final int ad_purchase_tips_text_size = 0x7f0b0194;
    public static final int add_category_tab_text_margin = 0x7f0b0125;
    public static final int advert_action_corners_radius = 0x7f0b0195;
    public static final int advert_mark_corners_stroke_width = 0x7f0b0196;
    public static final int advert_mark_view_height = 0x7f0b00c4;
    public static final int advert_mark_view_width = 0x7f0b00c5;
    public static final int advert_title_container_margin_vertical = 0x7f0b0197;
    /**
     * The atlas_title text sizes form a set of five suffixes: extra_large, large, medium, small
     * and super_large. Alphabetic order puts extra_large first and super_large last, so the list
     * order is not the order of size. Adding a new level means adding it to each such set that a
     * caller chooses from.
     */
    public static final int atlas_title_extra_large_text_size = 0x7f0b0198;
    public static final int atlas_title_large_text_size = 0x7f0b0199;
    public static final int atlas_title_medium_text_size = 0x7f0b019a;
    public static final int atlas_title_small_text_size = 0x7f0b019b;
    public static final int atlas_title_super_large_text_size = 0x7f0b019c;
    public static final int auto_fit_169_dp = 0x7f0b000e;
    public static final int auto_fit_50_dp = 0x7f0b000f;
    /**
     * This is a second five-member text-size set with the same suffixes as the atlas_title set.
     * Its numbers run 0x7f0b0010 to 0x7f0b0014, while the atlas_title set uses 0x7f0b0198 to
     * 0x7f0b019c.
     */
    public static final int banner_title_extra_large_text_size = 0x7f0b0010;
    public static final int banner_title_large_text_size = 0x7f0b0011;
    public static final int banner_title_medium_text_size = 0x7f0b0012;
    public static final int banner_title_small_text_size = 0x7f0b0013;
    public static final int banner_title_super_large_text_size = 0x7f0b0014;
    /**
     * base_dialog_title_height and base_dialog_title_margin_horizontal share a prefix but hold
     * unrelated numbers (0x7f0b0126 and 0x7f0b0015).
     */
    public static final int base_dialog_title_height = 0x7f0b0126;
    public static final int base_dialog_title_margin_horizontal = 0x7f0b0015;
    public static final int base_dialog_width = 0x7f0b0016;
    /**
     * The category_ fields pair left/right or lr with top or tb for paddings. Short forms such as
     * lr and tb are part of the names as they stand, so a lookup must use them literally.
     */
    public static final int category_add_padding_left = 0x7f0b019d;
    public static final int category_add_padding_right = 0x7f0b019e;
    public static final int category_dot_padding_left = 0x7f0b019f;
    public static final int category_dot_padding_top = 0x7f0b01a0;
    public static final int category_edit_padding_lr = 0x7f0b01a1;
    public static final int category_edit_padding_tb = 0x7f0b01a2;
    public static final int category_edit_radius = 0x7f0b01a3;
    public static final int category_name_padding_lr = 0x7f0b01a4;
    public static final int category_name_padding_tb = 0x7f0b01a5;
    public static final int city_news_tab_list_divider_min_height = 0x7f0b01a6;
    public static final int city_news_tab_list_item_drawable_padding = 0x7f0b01a7;
    public static final int city_news_tab_list_item_margin = 0x7f0b01a8;
    public static final int city_news_tab_list_item_min_height = 0x7f0b01a9;
    public static final int city_news_tab_list_item_text_size = 0x7f0b01aa;
    public static final int com_facebook_likeboxcountview_border_radius = 0x7f0b01ab;
    public static final int com_facebook_likeboxcountview_border_width = 0x7f0b01ac;
    public static final int com_facebook_likeboxcountview_caret_height = 0x7f0b01ad;
    public static final int com_facebook_likeboxcountview_caret_width = 0x7f0b01ae;
    public static final int com_facebook_likeboxcountview_text_padding = 0x7f0b01af;
    public static final int com_facebook_likeboxcountview_text_size = 0x7f0b01b0;
    public static final int com_facebook_likeview_edge_padding = 0x7f0b01b1;
    public static final int com_facebook_likeview_internal_padding = 0x7f0b01b2;
    public static final int com_facebook_likeview_text_size = 0x7f0b01b3;
    public static final int com_facebook_profilepictureview_preset_size_large = 0x7f0b01b4;
    public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f0b01b5;
    public static final int com_facebook_profilepictureview_preset_size_small = 0x7f0b01b6;
    public static final int com_facebook_share_button_compound_drawable_padding = 0x7f0b01b7;
    public static final int com_facebook_share_button_padding_bottom = 0x7f0b01b8;
    public static final int com_facebook_share_button_padding_left = 0x7f0b01b9;
    public static final int com_facebook_share_button_padding_right = 0x7f0b01ba;
    public static final int com_facebook_share_button_padding_top = 0x7f0b01bb;
    public static final int com_facebook_share_button_text_size = 0x7f0b01bc;
    public static final int com_facebook_tooltip_horizontal_padding = 0x7f0b01bd;
    /**
     * comment_bar_edit_margin and comment_bar_edit_margin_right are separate constants with
     * separate values. A caller that wants one margin for every side and another for the right
     * side reads both.
     */
    public static final int comment_bar_edit_margin = 0x7f0b01be;
    public static final int comment_bar_edit_margin_right = 0x7f0b0127;
    public static final int comment_bar_edit_text_size = 0x7f0b0128;
    public static final int comment_bar_height = 0x7f0b0129;
    public static final int comment_bar_icon_width = 0x7f0b012a;
    public static final int comment_count_text_padding = 0x7f0b01bf;
    public static final int comment_count_text_size = 0x7f0b01c0;
    /**
     * comment_edit_dialog_height and comment_edit_dialog_with_share_height are two distinct
     * entries. Whichever layout reads them picks one; this class does not relate them.
     */
    public static final int comment_edit_dialog_header_height = 0x7f0b01c1;
    public static final int comment_edit_dialog_header_margin_tb = 0x7f0b01c2;
    public static final int comment_edit_dialog_height = 0x7f0b01c3;
    public static final int comment_edit_dialog_input_height = 0x7f0b01c4;
    public static final int comment_edit_dialog_input_padding = 0x7f0b01c5;
    public static final int comment_edit_dialog_padding_bottom = 0x7f0b01c6;
    public static final int comment_edit_dialog_padding_lr = 0x7f0b01c7;
    public static final int comment_edit_dialog_post_width = 0x7f0b01c8;
    public static final int comment_edit_dialog_share_drawable_padding = 0x7f0b01c9;
    public static final int comment_edit_dialog_share_margin_top = 0x7f0b01ca;
    public static final int comment_edit_dialog_share_text_size = 0x7f0b01cb;
    public static final int comment_edit_dialog_with_share_height = 0x7f0b01cc;
    public static final int comment_item_like_icon_padding = 0x7f0b01cd;
    public static final int comment_item_like_icon_size = 0x7f0b01ce;
    public static final int comment_item_like_width = 0x7f0b01cf;
    public static final int comment_item_margin_between_line = 0x7f0b01d0;
    public static final int comment_item_padding = 0x7f0b01d1;
    public static final int comment_item_reply_icon_margin = 0x7f0b01d2;
    public static final int comment_parent_item_margin_bottom = 0x7f0b01d3;
    public static final int comment_parent_item_margin_left = 0x7f0b01d4;
    public static final int comment_parent_item_margin_right = 0x7f0b01d5;
    public static final int comment_space_height = 0x7f0b01d6;
    public static final int comment_title_flag_height = 0x7f0b01d7;
    public static final int comment_title_flag_width = 0x7f0b01d8;
    public static final int comment_title_height = 0x7f0b01d9;
    public static final int comment_title_text_padding = 0x7f0b01da;
    public static final int common_button_width = 0x7f0b0017;
    /**
     * The count_down_ fields cover a jump control, a logo, a main area, a title and unit labels.
     * The main area has both plain and tablet top/bottom entries, and the title has an extra
     * top_horizontal entry, so code reading these must pick the variant itself.
     */
    public static final int count_down_jump_bottom = 0x7f0b00c6;
    public static final int count_down_jump_margin = 0x7f0b00c7;
    public static final int count_down_jump_size = 0x7f0b00c8;
    public static final int count_down_logo_right = 0x7f0b00c9;
    public static final int count_down_logo_top = 0x7f0b00ca;
    public static final int count_down_main_bottom = 0x7f0b00cb;
    /**
     * The tablet variants sort between count_down_main_bottom and count_down_main_top because
     * "tablet" falls between "bottom" and "top" alphabetically. They hold their own numbers,
     * 0x7f0b00cc and 0x7f0b00cd.
     */
    public static final int count_down_main_tablet_bottom = 0x7f0b00cc;
    public static final int count_down_main_tablet_top = 0x7f0b00cd;
    public static final int count_down_main_top = 0x7f0b00ce;
    public static final int count_down_title_bottom = 0x7f0b00cf;
    public static final int count_down_title_margin = 0x7f0b00d0;
    public static final int count_down_title_size = 0x7f0b00d1;
    public static final int count_down_title_top = 0x7f0b00d2;
    public static final int count_down_title_top_horizontal = 0x7f0b00d3;
    public static final int count_down_unit_label_bottom = 0x7f0b00d4;
    public static final int count_down_unit_label_size = 0x7f0b00d5;
    public static final int count_down_unit_label_top = 0x7f0b00d6;
    public static final int count_down_unit_margin = 0x7f0b00d7;
    public static final int count_down_unit_size = 0x7f0b00d8;
    public static final int currency_exchangerate_txt_size = 0x7f0b0018;
    public static final int currency_rate_txt_size = 0x7f0b0019;
    public static final int currency_txt_size = 0x7f0b001a;
    /**
     * The default_ indicator fields define a circle style (radius and stroke width) and a rect
     * style (gap, height, stroke width and width). The two stroke-width fields hold numbers far
     * from the others in their group.
     */
    public static final int default_circle_indicator_radius = 0x7f0b00d9;
    public static final int default_circle_indicator_stroke_width = 0x7f0b01db;
    public static final int default_rect_indicator_gap = 0x7f0b00da;
    public static final int default_rect_indicator_height = 0x7f0b00db;
    public static final int default_rect_indicator_stroke_width = 0x7f0b01dc;
    public static final int default_rect_indicator_width = 0x7f0b00dc;
    /**
     * The four dialog_fixed fields pair height and width with major and minor. Their numbers are
     * consecutive from 0x7f0b0008 to 0x7f0b000b in the same order as their names.
     */
    public static final int dialog_fixed_height_major = 0x7f0b0008;
    public static final int dialog_fixed_height_minor = 0x7f0b0009;
    public static final int dialog_fixed_width_major = 0x7f0b000a;
    public static final int dialog_fixed_width_minor = 0x7f0b000b;
    /**
     * These share their names, minus the abc_ prefix, with the abc_disabled_alpha pair above. They
     * hold different numbers (0x7f0b01dd against 0x7f0b015b), so the two pairs are separate
     * entries and a change to one pair leaves the other alone.
     */
    public static final int disabled_alpha_material_dark = 0x7f0b01dd;
    public static final int disabled_alpha_material_light = 0x7f0b01de;
    public static final int discover_rankings_banner_height = 0x7f0b001b;
    public static final int discovery_horizontal_margin = 0x7f0b01df;
    public static final int discovery_infinite_indicator_page_margin_bottom = 0x7f0b001c;
    public static final int discovery_infinite_indicator_page_margin_left_right = 0x7f0b001d;
    public static final int discovery_infinite_indicator_title_margin_bottom = 0x7f0b001e;
    public static final int discovery_infinite_indicator_title_margin_top = 0x7f0b01e0;
    public static final int discovery_infinite_indicator_title_text_size = 0x7f0b001f;
    public static final int discovery_layout_margin = 0x7f0b0020;
    public static final int discovery_layout_margin_rankings = 0x7f0b0021;
    public static final int discovery_margin = 0x7f0b012b;
    public static final int discovery_news_image_height = 0x7f0b012c;
    public static final int discovery_news_image_width = 0x7f0b012d;
    public static final int discovery_padding = 0x7f0b0022;
    public static final int discovery_padding_bottom = 0x7f0b012e;
    public static final int discovery_padding_horizontal = 0x7f0b012f;
    public static final int discovery_ranking_card_horizontal_margin = 0x7f0b0130;
    public static final int discovery_ranking_card_vertical_padding = 0x7f0b0023;
    public static final int discovery_ranking_choose_height = 0x7f0b01e1;
    public static final int discovery_ranking_index_layoutparams = 0x7f0b01e2;
    public static final int discovery_ranking_item_index_textsize = 0x7f0b01e3;
    public static final int discovery_ranking_item_margin_left = 0x7f0b01e4;
    public static final int discovery_ranking_item_padding = 0x7f0b0131;
    public static final int discovery_ranking_item_padding_bottom = 0x7f0b01e5;
    /**
     * This is the discovery_ranking_item_title height set. The unsuffixed title_height sorts
     * second, after extra_large_height, because 'h' comes after 'e'. It therefore sits where the
     * medium entry sits in the atlas_title set.
     */
    public static final int discovery_ranking_item_title_extra_large_height = 0x7f0b0024;
    public static final int discovery_ranking_item_title_height = 0x7f0b0025;
    public static final int discovery_ranking_item_title_large_height = 0x7f0b0026;
    public static final int discovery_ranking_item_title_small_height = 0x7f0b0027;
    public static final int discovery_ranking_item_title_super_large_height = 0x7f0b0028;
    public static final int discovery_title_textsize = 0x7f0b0132;
    public static final int discovery_vertical_margin = 0x7f0b01e6;
    /**
     * The dislike_news fields hold button, choice, dialog, title and text-view measures. Two of
     * them, dislike_news_dialog_text_size and dislike_news_text_size, have low numbers (0x7f0b0029
     * and 0x7f0b002a) unlike the rest of the group.
     */
    public static final int dislike_news_button_height = 0x7f0b01e7;
    public static final int dislike_news_button_radius = 0x7f0b01e8;
    public static final int dislike_news_cancel_button_margin_left = 0x7f0b01e9;
    public static final int dislike_news_choice_margin_left_right = 0x7f0b01ea;
    public static final int dislike_news_choice_margin_top_bottom = 0x7f0b01eb;
    public static final int dislike_news_choice_spacing = 0x7f0b01ec;
    public static final int dislike_news_dialog_offset = 0x7f0b01ed;
    public static final int dislike_news_dialog_padding = 0x7f0b01ee;
    public static final int dislike_news_dialog_text_size = 0x7f0b0029;
    public static final int dislike_news_dialog_title_margin_left = 0x7f0b01ef;
    public static final int dislike_news_dialog_title_margin_right = 0x7f0b01f0;
    public static final int dislike_news_dialog_title_margin_top = 0x7f0b01f1;
    public static final int dislike_news_submit_button_margin_left = 0x7f0b01f2;
    public static final int dislike_news_submit_button_margin_right = 0x7f0b01f3;
    public static final int dislike_news_text_size = 0x7f0b002a;
    public static final int dislike_news_text_view_height = 0x7f0b01f4;
    public static final int edition_choose_dialog_edition_text_size = 0x7f0b002b;
    public static final int edition_choose_dialog_margin_left = 0x7f0b002c;
    public static final int edition_choose_dialog_margin_right = 0x7f0b002d;
    public static final int edition_choose_dialog_min_height = 0x7f0b002e;
    public static final int exchangerate_view_content_height = 0x7f0b002f;
    public static final int exchangerate_view_height = 0x7f0b0030;
    public static final int exchangerate_view_padding_left = 0x7f0b0031;
    public static final int exchangerate_view_padding_top = 0x7f0b0032;
    public static final int exchangerate_view_rate1_margin = 0x7f0b0033;
    public static final int exchangerate_view_rate2_margin = 0x7f0b0034;
    /**
     * The exit_guide fields split into button, dialog, pager and title measures. The two
     * title_margin_bottom entries (pager and plain) hold numbers in a different range from the
     * rest of the group.
     */
    public static final int exit_guide_button_height = 0x7f0b0035;
    public static final int exit_guide_button_margin = 0x7f0b0036;
    public static final int exit_guide_button_textsize = 0x7f0b0037;
    public static final int exit_guide_dialog_margin_lr = 0x7f0b0038;
    public static final int exit_guide_pager_container_width = 0x7f0b0039;
    public static final int exit_guide_pager_height = 0x7f0b003a;
    public static final int exit_guide_pager_indicator_margin_top = 0x7f0b003b;
    public static final int exit_guide_pager_read_num_padding = 0x7f0b003c;
    public static final int exit_guide_pager_read_num_padding_lr = 0x7f0b003d;
    public static final int exit_guide_pager_read_num_textsize = 0x7f0b003e;
    public static final int exit_guide_pager_title_margin_bottom = 0x7f0b01f5;
    public static final int exit_guide_pager_title_padding = 0x7f0b003f;
    public static final int exit_guide_pager_title_textsize = 0x7f0b0040;
    public static final int exit_guide_pager_width = 0x7f0b0041;
    public static final int exit_guide_title_margin_bottom = 0x7f0b01f6;
    public static final int exit_guide_title_textsize = 0x7f0b0042;
    public static final int favorites_deletet_radius = 0x7f0b01f7;
    public static final int favorites_deletet_text_padding = 0x7f0b01f8;
    public static final int favorites_deletet_view_margin = 0x7f0b01f9;
    public static final int favorites_select_view_padding = 0x7f0b01fa;
    public static final int favorites_select_view_width = 0x7f0b01fb;
    /**
     * In this run each name embeds a number and a _dp or _sp suffix, but the number in a name is
     * not the field's value; final_05_dp holds 0x7f0b01fc. Names are ordered by character code,
     * with digits before the underscore, so final_100_dp comes before final_10_dp and final_1_dp
     * comes after final_18_sp.
     */
    public static final int final_05_dp = 0x7f0b01fc;
    public static final int final_100_dp = 0x7f0b01fd;
    public static final int final_10_dp = 0x7f0b01fe;
    public static final int final_10_sp = 0x7f0b01ff;
    public static final int final_110_dp = 0x7f0b0200;
    public static final int final_11_dp = 0x7f0b0201;
    public static final int final_11_sp = 0x7f0b0202;
    public static final int final_120_dp = 0x7f0b0203;
    public static final int final_126_dp = 0x7f0b0204;
    public static final int final_12_dp = 0x7f0b0205;
    public static final int final_12_sp = 0x7f0b0206;
    public static final int final_13_dp = 0x7f0b0207;
    public static final int final_13_sp = 0x7f0b0208;
    /**
     * final_144_dp holds 0x7f0b020a, while final_14_5_sp, listed right after it, holds the smaller
     * 0x7f0b0209. Values are out of step with the listing even inside this run.
     */
    public static final int final_144_dp = 0x7f0b020a;
    public static final int final_14_5_sp = 0x7f0b0209;
    public static final int final_15_dp = 0x7f0b020b;
    public static final int final_15_sp = 0x7f0b020c;
    public static final int final_16_sp = 0x7f0b020d;
    public static final int final_17_dp = 0x7f0b020e;
    public static final int final_17_sp = 0x7f0b020f;
    public static final int final_180_dp = 0x7f0b0210;
    public static final int final_18_dp = 0x7f0b0211;
    public static final int final_18_sp = 0x7f0b0212;
    /**
     * final_1_dp sorts after final_18_sp because '8' has a lower character code than '_'. Anyone
     * scanning for it near final_10_dp will not find it there.
     */
    public static final int final_1_dp = 0x7f0b0213;
    public static final int final_21_dp = 0x7f0b0214;
    public static final int final_230_dp = 0x7f0b0215;
    public static final int final_23_dp = 0x7f0b0216;
    public static final int final_25_dp = 0x7f0b0217;
    public static final int final_290_dp = 0x7f0b0218;
    public static final int final_292_dp = 0x7f0b0219;
    public static final int final_2_dp = 0x7f0b021a;
    public static final int final_30_dp = 0x7f0b021b;
    public static final int final_32_dp = 0x7f0b021c;
    public static final int final_35_dp = 0x7f0b021d;
    public static final int final_36_dp = 0x7f0b021e;
    public static final int final_3_dp = 0x7f0b021f;
    public static final int final_40_dp = 0x7f0b0220;
    public static final int final_45_dp = 0x7f0b0221;
    public static final int final_48_dp = 0x7f0b0222;
    public static final int final_4_dp = 0x7f0b0223;
    public static final int final_4_sp = 0x7f0b0224;
    public static final int final_50_dp = 0x7f0b0225;
    public static final int final_56_dp = 0x7f0b0226;
    public static final int final_5_dp = 0x7f0b0227;
    public static final int final_60_dp = 0x7f0b0228;
    public static final int final_64_dp = 0x7f0b0229;
    public static final int final_6_dp = 0x7f0b022a;
    public static final int final_7_dp = 0x7f0b022b;
    public static final int final_8_dp = 0x7f0b022c;
    public static final int final_9_dp = 0x7f0b022d;
    /**
     * The float_share_button bottom margin has a plain entry and a _tablet entry, at 0x7f0b022e
     * and 0x7f0b022f. Picking between them is left to the reader of these fields.
     */
    public static final int float_share_button_margin_bottom = 0x7f0b022e;
    public static final int float_share_button_margin_bottom_tablet = 0x7f0b022f;
    public static final int float_share_button_margin_right = 0x7f0b0230;
    public static final int gallery_padding = 0x7f0b0231;
    public static final int global_border_size = 0x7f0b0232;
    public static final int global_divider_size = 0x7f0b0233;
    public static final int googleplay_rate_helper_title_width = 0x7f0b011c;
    public static final int goto_exchangerate_tab_height = 0x7f0b0043;
    public static final int guide_home_slide_view_padding = 0x7f0b0234;
    public static final int guide_home_slide_view_textsize = 0x7f0b0235;
    public static final int guide_slide_view_width = 0x7f0b0236;
    public static final int guide_subscribe_textview_width = 0x7f0b0237;
    public static final int guide_view_textview_padding_left = 0x7f0b0238;
    public static final int guide_view_textview_padding_vertical = 0x7f0b0239;
    public static final int inc_subscription_button_margin_top = 0x7f0b0044;
    public static final int inc_subscription_dialog_margin_lr = 0x7f0b0045;
    public static final int inc_subscription_icon_margin = 0x7f0b0046;
    public static final int inc_subscription_icon_size = 0x7f0b0047;
    public static final int inc_subscription_tips_margin_tb = 0x7f0b0048;
    /**
     * indicator_dot_radius and indicator_dot_size are separate fields. Code drawing a dot from one
     * does not automatically get the other.
     */
    public static final int indicator_dot_radius = 0x7f0b023a;
    public static final int indicator_dot_size = 0x7f0b023b;
    public static final int indicator_margin = 0x7f0b023c;
    /**
     * The interstitial_ad fields cover an action button, body and title text, a close icon, a
     * content icon, a line and margins. Their numbers run upward in the same order as their names,
     * from 0x7f0b023d to 0x7f0b024d.
     */
    public static final int interstitial_ad_action_corner = 0x7f0b023d;
    public static final int interstitial_ad_action_height = 0x7f0b023e;
    public static final int interstitial_ad_action_margin_bottom = 0x7f0b023f;
    public static final int interstitial_ad_action_text_size = 0x7f0b0240;
    public static final int interstitial_ad_body_text_size = 0x7f0b0241;
    public static final int interstitial_ad_close_icon_margin_right = 0x7f0b0242;
    public static final int interstitial_ad_close_icon_margin_top = 0x7f0b0243;
    public static final int interstitial_ad_close_icon_size = 0x7f0b0244;
    public static final int interstitial_ad_content_icon_size = 0x7f0b0245;
    public static final int interstitial_ad_icon_corner = 0x7f0b0246;
    public static final int interstitial_ad_line_margin_bottom = 0x7f0b0247;
    public static final int interstitial_ad_margin_horizontal = 0x7f0b0248;
    public static final int interstitial_ad_starts_margin_vertical = 0x7f0b0249;
    public static final int interstitial_ad_sub_title_margin_top = 0x7f0b024a;
    public static final int interstitial_ad_sub_title_text_size = 0x7f0b024b;
    public static final int interstitial_ad_title_margin_vertical = 0x7f0b024c;
    public static final int interstitial_ad_title_text_size = 0x7f0b024d;
    public static final int list_menu_item_margin = 0x7f0b024e;
    public static final int list_menu_item_padding = 0x7f0b024f;
    public static final int list_menu_item_text_size = 0x7f0b0250;
    public static final int loading_circle_padding = 0x7f0b0049;
    public static final int loading_circle_radius = 0x7f0b004a;
    public static final int loading_circle_text_size = 0x7f0b004b;
    public static final int loading_circle_text_top_margin = 0x7f0b004c;
    public static final int loading_circle_view_height = 0x7f0b004d;
    public static final int loading_circle_view_width = 0x7f0b004e;
    /**
     * The login_ fields mix low numbers (button and tips fields) with higher ones
     * (login_image_margin_edge and login_text_margin_image).
     */
    public static final int login_button_height = 0x7f0b004f;
    public static final int login_button_margin_top = 0x7f0b0050;
    public static final int login_button_margin_top_title = 0x7f0b0051;
    public static final int login_image_margin_edge = 0x7f0b0251;
    public static final int login_text_margin_image = 0x7f0b0252;
    public static final int login_tips_image_size = 0x7f0b0052;
    public static final int login_tips_message_margin_top = 0x7f0b0053;
    public static final int logout_button_height = 0x7f0b0054;
    public static final int logout_dialog_text_padding = 0x7f0b0253;
    public static final int logout_dialog_text_size = 0x7f0b0254;
    public static final int main_bar_height = 0x7f0b00dd;
    public static final int mainbar_name_text_size = 0x7f0b00de;
    public static final int me_fragment_account_name_text_size = 0x7f0b00df;
    public static final int me_fragment_divider_height = 0x7f0b0255;
    public static final int me_fragment_divider_text_size = 0x7f0b0256;
    public static final int medal_table_content_size = 0x7f0b00e0;
    public static final int medal_table_divider_height = 0x7f0b00e1;
    public static final int medal_table_jump_size = 0x7f0b00e2;
    public static final int medal_table_margin = 0x7f0b00e3;
    public static final int medal_table_title_size = 0x7f0b00e4;
    public static final int medal_table_unit_height = 0x7f0b00e5;
    public static final int more_news_category_icon_padding = 0x7f0b0133;
    /**
     * The new_user_preferences fields cover the bottom area, buttons, description, spacing,
     * radius, skip, tab buttons, text views and title. Their numbers climb with the names from
     * 0x7f0b0257 to 0x7f0b0267.
     */
    public static final int new_user_preferences_bottom_height = 0x7f0b0257;
    public static final int new_user_preferences_button_height = 0x7f0b0258;
    public static final int new_user_preferences_button_margin = 0x7f0b0259;
    public static final int new_user_preferences_button_textsize = 0x7f0b025a;
    public static final int new_user_preferences_description_margin_top = 0x7f0b025b;
    public static final int new_user_preferences_description_textsize = 0x7f0b025c;
    public static final int new_user_preferences_horizontal_spacing = 0x7f0b025d;
    public static final int new_user_preferences_radius = 0x7f0b025e;
    public static final int new_user_preferences_skip_padding = 0x7f0b025f;
    public static final int new_user_preferences_tab_button_height = 0x7f0b0260;
    public static final int new_user_preferences_tab_button_paddings = 0x7f0b0261;
    public static final int new_user_preferences_textview_margin = 0x7f0b0262;
    public static final int new_user_preferences_title_margin_top = 0x7f0b0263;
    public static final int new_user_preferences_title_textsize = 0x7f0b0264;
    public static final int new_user_preferences_vertical_margin_bottom = 0x7f0b0265;
    public static final int new_user_preferences_vertical_margin_top = 0x7f0b0266;
    public static final int new_user_preferences_vertical_spacing = 0x7f0b0267;
    public static final int news_category_text_size = 0x7f0b0055;
    public static final int news_content_top = 0x7f0b0056;
    /**
     * The news_detail fields cover ads, banners, like icons and counts, share images and subject
     * text. The top-ad entries have their own margins, image size and text sizes, separate from
     * the middle and bottom advert entries.
     */
    public static final int news_detail_ad_margin_horizontal = 0x7f0b0268;
    public static final int news_detail_ad_sub_title_text_size = 0x7f0b0269;
    public static final int news_detail_ad_title_margin_horizontal = 0x7f0b026a;
    public static final int news_detail_advert_action_margin_top = 0x7f0b026b;
    public static final int news_detail_advert_title_text_size = 0x7f0b026c;
    public static final int news_detail_bottom_advert_action_height = 0x7f0b00e6;
    public static final int news_detail_bottom_advert_margin_bottom = 0x7f0b026d;
    public static final int news_detail_center_banner_margin_top = 0x7f0b026e;
    public static final int news_detail_item_corner = 0x7f0b026f;
    public static final int news_detail_like_items_margin_bottom = 0x7f0b0270;
    public static final int news_detail_likeicon_size = 0x7f0b0271;
    public static final int news_detail_liketimes_padding_top = 0x7f0b0272;
    public static final int news_detail_liketimes_textsize = 0x7f0b0273;
    public static final int news_detail_middle_advert_action_height = 0x7f0b0274;
    public static final int news_detail_middle_advert_action_margin_top = 0x7f0b0275;
    public static final int news_detail_middle_advert_image_height = 0x7f0b0276;
    public static final int news_detail_middle_advert_image_width = 0x7f0b0277;
    public static final int news_detail_middle_advert_mark_margin_top = 0x7f0b0278;
    public static final int news_detail_more_hot_news_drawable_padding = 0x7f0b0279;
    public static final int news_detail_share_image_height = 0x7f0b00e7;
    public static final int news_detail_share_image_margin_left = 0x7f0b00e8;
    public static final int news_detail_share_image_margin_right = 0x7f0b027a;
    public static final int news_detail_share_view_height = 0x7f0b0057;
    public static final int news_detail_subject_height = 0x7f0b0134;
    public static final int news_detail_subject_text_size = 0x7f0b0058;
    public static final int news_detail_top_ad_action_margin_left = 0x7f0b027b;
    public static final int news_detail_top_ad_action_margin_right = 0x7f0b027c;
    public static final int news_detail_top_ad_height = 0x7f0b027d;
    public static final int news_detail_top_ad_image_margin_left = 0x7f0b027e;
    public static final int news_detail_top_ad_image_size = 0x7f0b027f;
    public static final int news_detail_top_ad_margin_bottom = 0x7f0b0280;
    public static final int news_detail_top_ad_margin_top = 0x7f0b0281;
    public static final int news_detail_top_ad_sub_title_text_size = 0x7f0b0282;
    public static final int news_detail_top_ad_title_text_size = 0x7f0b0283;
    public static final int news_detail_top_banner_button_height = 0x7f0b0284;
    public static final int news_detail_top_banner_margin = 0x7f0b0285;
    public static final int news_hintview_text_size = 0x7f0b00e9;
    public static final int news_horizontal_progress_bar_height = 0x7f0b0286;
    public static final int news_image_height = 0x7f0b0059;
    public static final int news_image_width = 0x7f0b005a;
    public static final int news_item_admob_margin_bottom = 0x7f0b0287;
    public static final int news_item_admob_margin_top = 0x7f0b0288;
    /**
     * This is the news_item_content height set: extra_large, unsuffixed, large, small and
     * super_large. Its numbers run 0x7f0b011d to 0x7f0b0121 in list order.
     */
    public static final int news_item_content_extra_large_height = 0x7f0b011d;
    public static final int news_item_content_height = 0x7f0b011e;
    public static final int news_item_content_large_height = 0x7f0b011f;
    public static final int news_item_content_small_height = 0x7f0b0120;
    public static final int news_item_content_super_large_height = 0x7f0b0121;
    public static final int news_item_image_width = 0x7f0b0289;
    public static final int news_item_margin_bottom = 0x7f0b005b;
    public static final int news_item_margin_screen = 0x7f0b028a;
    public static final int news_left_menu_item_icon_margin = 0x7f0b00ea;
    public static final int news_left_menu_item_min_height = 0x7f0b005c;
    public static final int news_left_menu_item_text_size = 0x7f0b005d;
    public static final int news_left_menu_item_tips_margin_bottom = 0x7f0b028b;
    public static final int news_left_menu_item_tips_margin_left = 0x7f0b028c;
    public static final int news_like_dislike_count_text_size = 0x7f0b028d;
    public static final int news_list_ad_image_height = 0x7f0b00eb;
    public static final int news_list_group_bottom_container_height = 0x7f0b028e;
    public static final int news_list_group_divider_height = 0x7f0b028f;
    public static final int news_list_header_change_city_height = 0x7f0b0290;
    public static final int news_list_header_change_city_text_size = 0x7f0b0291;
    public static final int news_list_header_city_drawable_padding = 0x7f0b0292;
    public static final int news_list_item_advert_action_container_height = 0x7f0b0293;
    public static final int news_list_item_advert_action_height = 0x7f0b00ec;
    public static final int news_list_item_advert_action_padding = 0x7f0b00ed;
    public static final int news_list_item_advert_action_text_size = 0x7f0b00ee;
    public static final int news_list_item_advert_brand_icon_size = 0x7f0b00ef;
    public static final int news_list_item_advert_icon_margin_right = 0x7f0b0294;
    public static final int news_list_item_advert_mark_padding = 0x7f0b0295;
    /**
     * In this advert title set the first suffix is extra_height rather than extra_large_height.
     * The set is split by news_list_item_advert_title_margin_horizontal, which sorts between
     * large_height and small_height, so the five heights are not on consecutive lines.
     */
    public static final int news_list_item_advert_title_extra_height = 0x7f0b00f0;
    public static final int news_list_item_advert_title_height = 0x7f0b00f1;
    public static final int news_list_item_advert_title_large_height = 0x7f0b00f2;
    public static final int news_list_item_advert_title_margin_horizontal = 0x7f0b0296;
    public static final int news_list_item_advert_title_small_height = 0x7f0b00f3;
    public static final int news_list_item_advert_title_super_large_height = 0x7f0b00f4;
    public static final int news_list_item_atlas_icon_height = 0x7f0b00f5;
    public static final int news_list_item_atlas_icon_width = 0x7f0b00f6;
    /**
     * The news_list_item group covers big images, image margins, item margins, no-image minimum
     * height, ranking titles, sources, titles and topic sources. Several margin fields differ only
     * in their last word (bottom, horizontal, top), so a lookup by name must use the full name.
     */
    public static final int news_list_item_big_image_height = 0x7f0b005e;
    public static final int news_list_item_funny_image_margin = 0x7f0b005f;
    public static final int news_list_item_image_container_margin = 0x7f0b0297;
    public static final int news_list_item_margin_bottom = 0x7f0b0060;
    public static final int news_list_item_margin_horizontal = 0x7f0b0061;
    public static final int news_list_item_margin_horizontal_harf = 0x7f0b0062;
    public static final int news_list_item_margin_leftRight = 0x7f0b0063;
    public static final int news_list_item_margin_top = 0x7f0b0064;
    public static final int news_list_item_multi_image_margin = 0x7f0b0065;
    public static final int news_list_item_multi_title_margin = 0x7f0b0066;
    public static final int news_list_item_noimage_minheight = 0x7f0b0067;
    public static final int news_list_item_ranking_title_margin_top = 0x7f0b0068;
    public static final int news_list_item_root_margin_bottom = 0x7f0b0069;
    public static final int news_list_item_root_margin_horizonta_land = 0x7f0b0298;
    public static final int news_list_item_source_margin_bottom = 0x7f0b006a;
    public static final int news_list_item_source_margin_top = 0x7f0b006b;
    public static final int news_list_item_source_textsize = 0x7f0b006c;
    /**
     * In this title text-size set the unsuffixed news_list_item_title_textsize sorts last, because
     * "textsize" comes after "super_large_textsize". This differs from the height sets, where the
     * unsuffixed entry sorts second. The title_line_space and title_margin_top fields fall between
     * the large and small entries.
     */
    public static final int news_list_item_title_extra_large_textsize = 0x7f0b006d;
    public static final int news_list_item_title_large_textsize = 0x7f0b006e;
    public static final int news_list_item_title_line_space = 0x7f0b0299;
    public static final int news_list_item_title_margin_top = 0x7f0b006f;
    public static final int news_list_item_title_small_textsize = 0x7f0b0070;
    public static final int news_list_item_title_super_large_textsize = 0x7f0b0071;
    public static final int news_list_item_title_textsize = 0x7f0b0072;
    public static final int news_list_item_topic_source_padding = 0x7f0b0073;
    public static final int news_list_search_content_height = 0x7f0b0135;
    public static final int news_list_search_content_item_margin = 0x7f0b0136;
    public static final int news_list_search_content_margin = 0x7f0b0137;
    public static final int news_list_search_content_round_radius = 0x7f0b029a;
    public static final int news_list_search_root_height = 0x7f0b0138;
    /**
     * The news_list_single_image_item height set has the same five-suffix shape as
     * news_item_content, with consecutive numbers 0x7f0b0074 to 0x7f0b0078.
     */
    public static final int news_list_single_image_item_extra_large_height = 0x7f0b0074;
    public static final int news_list_single_image_item_height = 0x7f0b0075;
    public static final int news_list_single_image_item_large_height = 0x7f0b0076;
    public static final int news_list_single_image_item_small_height = 0x7f0b0077;
    public static final int news_list_single_image_item_super_large_height = 0x7f0b0078;
    public static final int news_list_subscription_drawable_padding = 0x7f0b029b;
    public static final int news_list_tag_drawable_padding = 0x7f0b029c;
    public static final int news_list_tag_margin_right = 0x7f0b029d;
    public static final int news_list_time_stamp_margin_left = 0x7f0b029e;
    public static final int news_list_time_stamp_margin_right = 0x7f0b029f;
    public static final int news_list_time_stamp_textsize = 0x7f0b02a0;
    public static final int news_refresh_result_margin_left_right = 0x7f0b00f7;
    public static final int news_refresh_result_margin_top = 0x7f0b00f8;
    public static final int news_search_margin_right = 0x7f0b02a1;
    public static final int news_search_padding = 0x7f0b0079;
    public static final int news_search_tab_height = 0x7f0b007a;
    public static final int news_search_textsize_big = 0x7f0b00f9;
    public static final int news_search_vertical_margin = 0x7f0b02a2;
    public static final int news_search_vertical_padding = 0x7f0b02a3;
    public static final int news_second_tab_height = 0x7f0b007b;
    public static final int news_tab_expand_padding = 0x7f0b02a4;
    public static final int news_tab_expand_tip_margin_right = 0x7f0b02a5;
    public static final int news_tab_expand_tip_margin_top = 0x7f0b02a6;
    public static final int news_tab_height = 0x7f0b007c;
    public static final int news_tab_item_padding = 0x7f0b00fa;
    public static final int news_tab_left_space_width = 0x7f0b02a7;
    public static final int news_tab_right_space_width = 0x7f0b02a8;
    public static final int news_tab_select_line_height = 0x7f0b02a9;
    public static final int news_tab_text_size = 0x7f0b007d;
    public static final int news_text_container_height = 0x7f0b007e;
    public static final int news_title_bar_height = 0x7f0b007f;
    public static final int news_topic_news_group_item_height = 0x7f0b00fb;
    public static final int news_topic_news_head_banner_summary_indicator_width = 0x7f0b00fc;
    public static final int news_topic_news_item_source_height = 0x7f0b00fd;
    public static final int news_topic_news_item_source_margin_bottom = 0x7f0b00fe;
    public static final int news_topic_news_item_source_margin_top = 0x7f0b00ff;
    public static final int news_topic_news_item_source_padding_horizontal = 0x7f0b0100;
    public static final int news_topic_news_item_source_textsize = 0x7f0b0101;
    public static final int news_topic_news_normal_textsize = 0x7f0b0102;
    public static final int news_topic_news_summary_margin_vertical = 0x7f0b0103;
    public static final int news_topic_news_title_textsize = 0x7f0b0104;
    /**
     * The news_video fields hold the bottom bar height, the video height, the play button and play
     * time margins, the play time text size, the screen button margin and the seek bar measures.
     */
    public static final int news_video_bottom_height = 0x7f0b02aa;
    public static final int news_video_height = 0x7f0b02ab;
    public static final int news_video_play_button_margin_left = 0x7f0b02ac;
    public static final int news_video_play_time_margin_left = 0x7f0b02ad;
    public static final int news_video_play_time_margin_right = 0x7f0b02ae;
    public static final int news_video_play_time_text_size = 0x7f0b02af;
    public static final int news_video_screen_margin_right = 0x7f0b02b0;
    public static final int news_video_seek_bar_item_height = 0x7f0b02b1;
    public static final int news_video_seek_bar_margin_left = 0x7f0b02b2;
    public static final int news_video_seek_bar_margin_right = 0x7f0b02b3;
    public static final int newspage_data_textsize = 0x7f0b0080;
    public static final int newspage_title_textsize = 0x7f0b0081;
    public static final int normal_banner_height = 0x7f0b0082;
    /**
     * The notice_share_topstory fields hold description, icon, title and padding measures. Their
     * numbers climb with the names from 0x7f0b02b4 to 0x7f0b02bc.
     */
    public static final int notice_share_topstory_description_horizontal_padding = 0x7f0b02b4;
    public static final int notice_share_topstory_description_textsize = 0x7f0b02b5;
    public static final int notice_share_topstory_horizontal_padding = 0x7f0b02b6;
    public static final int notice_share_topstory_icons_below_description = 0x7f0b02b7;
    public static final int notice_share_topstory_icons_diameter = 0x7f0b02b8;
    public static final int notice_share_topstory_icons_gap = 0x7f0b02b9;
    public static final int notice_share_topstory_icons_horizontal_padding = 0x7f0b02ba;
    public static final int notice_share_topstory_title_textsize = 0x7f0b02bb;
    public static final int notice_share_topstory_vertical_padding = 0x7f0b02bc;
    public static final int notification_large_icon_height = 0x7f0b02bd;
    public static final int notification_large_icon_width = 0x7f0b02be;
    public static final int notification_subtext_size = 0x7f0b02bf;
    public static final int player_container_bottom_view_height = 0x7f0b02c0;
    public static final int push_close_dialog_button_textsize = 0x7f0b02c1;
    public static final int push_close_dialog_cancel_content_gap = 0x7f0b02c2;
    public static final int push_close_dialog_content_textsize = 0x7f0b02c3;
    public static final int push_close_dialog_edge = 0x7f0b02c4;
    public static final int push_close_dialog_icon_size = 0x7f0b02c5;
    public static final int push_close_dialog_icon_top = 0x7f0b02c6;
    public static final int push_close_dialog_ok_cancel_gap = 0x7f0b02c7;
    public static final int push_close_dialog_title_content_gap = 0x7f0b02c8;
    public static final int push_close_dialog_title_icon_gap = 0x7f0b02c9;
    public static final int push_close_dialog_title_textsize = 0x7f0b02ca;
    public static final int radio_button_padding_right = 0x7f0b02cb;
    /**
     * The rate_guide fields hold big-button and placeholder measures and one text size. They
     * occupy consecutive numbers from 0x7f0b0083 to 0x7f0b008a.
     */
    public static final int rate_guide_big_button_height = 0x7f0b0083;
    public static final int rate_guide_big_button_image_margin_top = 0x7f0b0084;
    public static final int rate_guide_big_button_margin_horizontal = 0x7f0b0085;
    public static final int rate_guide_big_button_margin_top = 0x7f0b0086;
    public static final int rate_guide_big_button_text_margin_top = 0x7f0b0087;
    public static final int rate_guide_big_button_width = 0x7f0b0088;
    public static final int rate_guide_place_holder_height = 0x7f0b0089;
    public static final int rate_guide_text_size = 0x7f0b008a;
    public static final int recommend_guide_close_margin_left = 0x7f0b02cc;
    public static final int recommend_guide_close_margin_right = 0x7f0b02cd;
    public static final int recommend_guide_close_padding = 0x7f0b02ce;
    public static final int recommend_guide_text_margin_left = 0x7f0b02cf;
    public static final int recommend_guide_text_margin_top = 0x7f0b02d0;
    public static final int rect_button_edge = 0x7f0b02d1;
    public static final int refresh_circle_padding = 0x7f0b008b;
    public static final int refresh_circle_radius = 0x7f0b008c;
    public static final int refresh_circle_view_height = 0x7f0b008d;
    public static final int refresh_circle_view_width = 0x7f0b008e;
    public static final int refresh_hint_drawable_padding = 0x7f0b02d2;
    public static final int refresh_hint_text_margin_bottom = 0x7f0b02d3;
    public static final int refresh_hint_text_margin_top = 0x7f0b02d4;
    public static final int refresh_hint_text_size = 0x7f0b02d5;
    public static final int related_container_margin_bottom = 0x7f0b008f;
    public static final int related_news_category_icon_padding = 0x7f0b0139;
    public static final int related_news_category_icon_size = 0x7f0b013a;
    /**
     * Several related_subscription fields come in plain and _land pairs, each with its own number;
     * for example, the source image size is 0x7f0b010c plain and 0x7f0b010d land. Which one is
     * read is decided outside this class.
     */
    public static final int related_subscription_item_margin_land = 0x7f0b0105;
    public static final int related_subscription_item_size_land = 0x7f0b0106;
    public static final int related_subscription_item_text_size = 0x7f0b013b;
    public static final int related_subscription_item_text_size_land = 0x7f0b0107;
    public static final int related_subscription_margin_bottom = 0x7f0b02d6;
    public static final int related_subscription_margin_top = 0x7f0b02d7;
    public static final int related_subscription_source_image_margin_left = 0x7f0b0108;
    public static final int related_subscription_source_image_margin_left_land = 0x7f0b0109;
    public static final int related_subscription_source_image_margin_top = 0x7f0b010a;
    public static final int related_subscription_source_image_margin_top_land = 0x7f0b010b;
    public static final int related_subscription_source_image_size = 0x7f0b010c;
    public static final int related_subscription_source_image_size_land = 0x7f0b010d;
    public static final int related_subscription_title_margin_left_right = 0x7f0b02d8;
    /**
     * The report_ fields cover the comment, content, description, reason items and submit button.
     * Their numbers run from 0x7f0b02d9 to 0x7f0b02e4 in list order.
     */
    public static final int report_comment_margin_bottom = 0x7f0b02d9;
    public static final int report_comment_text_size = 0x7f0b02da;
    public static final int report_content_margin_left_right = 0x7f0b02db;
    public static final int report_description_margin_bottom = 0x7f0b02dc;
    public static final int report_description_margin_top = 0x7f0b02dd;
    public static final int report_description_text_size = 0x7f0b02de;
    public static final int report_reason_item_drawable_padding = 0x7f0b02df;
    public static final int report_reason_item_height = 0x7f0b02e0;
    public static final int report_reason_item_text_size = 0x7f0b02e1;
    public static final int report_submit_button_height = 0x7f0b02e2;
    public static final int report_submit_button_margin_top = 0x7f0b02e3;
    public static final int report_submit_text_size = 0x7f0b02e4;
    /**
     * round_button_edge, round_button_padding and round_button_radius are separate from
     * small_round_button_padding and small_round_button_radius further down. There is no small
     * counterpart for edge.
     */
    public static final int round_button_edge = 0x7f0b0090;
    public static final int round_button_padding = 0x7f0b0091;
    public static final int round_button_radius = 0x7f0b0092;
    public static final int search_helper_horizontal_margin = 0x7f0b02e5;
    public static final int search_helper_padding = 0x7f0b02e6;
    public static final int search_helper_textsize_small = 0x7f0b010e;
    public static final int search_helper_vertical_margin = 0x7f0b02e7;
    public static final int search_helper_vertical_margin_textview = 0x7f0b02e8;
    public static final int server_notice_content_text_size = 0x7f0b0093;
    public static final int server_notice_link_text_size = 0x7f0b0094;
    public static final int server_notice_padding_bottom = 0x7f0b02e9;
    public static final int server_notice_title_margin_end = 0x7f0b02ea;
    public static final int server_notice_title_margin_left = 0x7f0b02eb;
    public static final int server_notice_title_margin_top = 0x7f0b02ec;
    public static final int server_notice_title_text_size = 0x7f0b0095;
    /**
     * The settings_ fields include item height, item paddings, tips margin, text sizes and a
     * divider height. The settings_mutil_text_item_height name is used exactly as written.
     */
    public static final int settings_item_height = 0x7f0b0096;
    public static final int settings_item_padding_left = 0x7f0b010f;
    public static final int settings_item_padding_right = 0x7f0b0110;
    public static final int settings_item_tips_margin_right = 0x7f0b0111;
    public static final int settings_mutil_text_item_height = 0x7f0b0097;
    public static final int settings_normal_text_size = 0x7f0b0098;
    public static final int settings_page_title_text_size = 0x7f0b0099;
    public static final int settings_preference_divider_height = 0x7f0b0112;
    public static final int settings_summary_text_size = 0x7f0b009a;
    public static final int settings_title_text_size = 0x7f0b009b;
    public static final int share_button_text_size = 0x7f0b02ed;
    public static final int share_guide_item_min_height = 0x7f0b009c;
    /**
     * The single_image_news_item height set repeats the five-suffix pattern with numbers
     * 0x7f0b009d to 0x7f0b00a1. It is a separate set from news_list_single_image_item above.
     */
    public static final int single_image_news_item_extra_large_height = 0x7f0b009d;
    public static final int single_image_news_item_height = 0x7f0b009e;
    public static final int single_image_news_item_large_height = 0x7f0b009f;
    public static final int single_image_news_item_small_height = 0x7f0b00a0;
    public static final int single_image_news_item_super_large_height = 0x7f0b00a1;
    public static final int single_news_list_item_atlas_icon_height = 0x7f0b02ee;
    public static final int single_news_list_item_atlas_icon_width = 0x7f0b02ef;
    public static final int small_round_button_padding = 0x7f0b013c;
    public static final int small_round_button_radius = 0x7f0b02f0;
    public static final int small_video_player_height = 0x7f0b00a2;
    public static final int splash_app_icon_margin = 0x7f0b00a3;
    public static final int splash_app_icon_size = 0x7f0b00a4;
    public static final int splash_appname_text_size = 0x7f0b00a5;
    public static final int splash_logo_container_height = 0x7f0b00a6;
    public static final int splash_logo_container_margin = 0x7f0b00a7;
    public static final int splash_slogan_margin_top = 0x7f0b00a8;
    public static final int splash_slogan_text_size = 0x7f0b00a9;
    /**
     * The subscripition_ spelling is part of these names and differs from the subscription_ fields
     * that follow. A search for one spelling will not find the other, and the add-item button size
     * and title padding each have a plain and a _land entry.
     */
    public static final int subscripition_add_item_button_size = 0x7f0b00aa;
    public static final int subscripition_add_item_button_size_land = 0x7f0b0113;
    public static final int subscripition_add_item_title_padding = 0x7f0b013d;
    public static final int subscripition_add_item_title_padding_land = 0x7f0b0114;
    public static final int subscripition_add_item_title_padding_top = 0x7f0b02f1;
    public static final int subscripition_toast_guide_container_margin = 0x7f0b02f2;
    public static final int subscripition_toast_guide_textsize = 0x7f0b02f3;
    public static final int subscription_bottom_bar_container_margin_bottom = 0x7f0b02f4;
    public static final int subscription_delete_height = 0x7f0b02f5;
    public static final int subscription_delete_item_padding = 0x7f0b02f6;
    public static final int subscription_delete_item_text_size = 0x7f0b02f7;
    public static final int subscription_grid_item_count_padding = 0x7f0b0115;
    public static final int subscription_grid_item_count_text_size = 0x7f0b0116;
    public static final int subscription_grid_item_title_text_size = 0x7f0b0117;
    public static final int subscription_guide_height = 0x7f0b02f8;
    public static final int subscription_guide_logo_margin = 0x7f0b02f9;
    public static final int subscription_guide_logo_size = 0x7f0b02fa;
    public static final int subscription_guide_tips_padding = 0x7f0b02fb;
    public static final int subscription_guide_tips_text_size = 0x7f0b02fc;
    /**
     * The subscription_in_news_detail fields hold container height, logo, margin, source like and
     * name text sizes, and subscribe margins. The subscribe margins are split into horizontal and
     * vertival names exactly as written.
     */
    public static final int subscription_in_news_detail_container_height = 0x7f0b02fd;
    public static final int subscription_in_news_detail_logo_params = 0x7f0b02fe;
    public static final int subscription_in_news_detail_margin_start = 0x7f0b02ff;
    public static final int subscription_in_news_detail_source_like_paddings = 0x7f0b0300;
    public static final int subscription_in_news_detail_source_like_textsize = 0x7f0b0301;
    public static final int subscription_in_news_detail_source_name_textsize = 0x7f0b0302;
    public static final int subscription_in_news_detail_subscribe_horizontal_margin = 0x7f0b0303;
    public static final int subscription_in_news_detail_subscribe_vertival_margin = 0x7f0b0304;
    public static final int subscription_layout_description_margin_bottom = 0x7f0b0305;
    public static final int subscription_layout_description_margin_left = 0x7f0b0306;
    public static final int subscription_layout_description_margin_right = 0x7f0b0307;
    public static final int subscription_layout_description_textsize = 0x7f0b0308;
    public static final int subscription_layout_drawable_padding = 0x7f0b0309;
    public static final int subscription_layout_height = 0x7f0b013e;
    public static final int subscription_layout_image_size = 0x7f0b030a;
    public static final int subscription_layout_margin = 0x7f0b030b;
    public static final int subscription_layout_margin_top = 0x7f0b013f;
    public static final int subscription_layout_search_no_result_padding = 0x7f0b030c;
    public static final int subscription_layout_search_no_result_textsize = 0x7f0b030d;
    public static final int subscription_layout_source_count_textsize = 0x7f0b030e;
    public static final int subscription_layout_source_name_textsize = 0x7f0b030f;
    public static final int subscription_layout_subscribe_textview_padding = 0x7f0b0310;
    public static final int subscription_layout_subscribe_textview_textsize = 0x7f0b0311;
    public static final int subscription_main_source_title_textsize = 0x7f0b00ab;
    public static final int subscription_news_list_header_height = 0x7f0b0312;
    public static final int subscription_news_list_header_height_expand = 0x7f0b0140;
    public static final int subscription_news_list_menu_width = 0x7f0b0313;
    public static final int subscription_source_item_margin = 0x7f0b0314;
    /**
     * The subscription_unlock fields hold bottom buttons, dialog width, follow button and icon
     * margins, padding, tips and title. Two of them, the dialog width and the text sizes, carry
     * low numbers unlike the rest.
     */
    public static final int subscription_unlock_bottom_button_height = 0x7f0b0315;
    public static final int subscription_unlock_bottom_button_margin = 0x7f0b0316;
    public static final int subscription_unlock_bottom_button_margin_top = 0x7f0b0317;
    public static final int subscription_unlock_dialog_width = 0x7f0b00ac;
    public static final int subscription_unlock_follow_button_margin_bottom = 0x7f0b0318;
    public static final int subscription_unlock_follow_icon_margin = 0x7f0b0319;
    public static final int subscription_unlock_icon_margin_top = 0x7f0b031a;
    public static final int subscription_unlock_padding_left_right = 0x7f0b031b;
    public static final int subscription_unlock_tips_margin_top = 0x7f0b031c;
    public static final int subscription_unlock_tips_text_size = 0x7f0b00ad;
    public static final int subscription_unlock_title_margin_top = 0x7f0b031d;
    public static final int subscription_unlock_title_text_size = 0x7f0b00ae;
    public static final int tab_sheet_height = 0x7f0b031e;
    public static final int tab_sheet_padding = 0x7f0b031f;
    public static final int tab_sheet_spacing = 0x7f0b0320;
    public static final int tab_sheet_textsize = 0x7f0b0321;
    /**
     * The text_zoom set has the same five suffixes as atlas_title, with consecutive numbers
     * 0x7f0b0322 to 0x7f0b0326.
     */
    public static final int text_zoom_extra_large_text_size = 0x7f0b0322;
    public static final int text_zoom_large_text_size = 0x7f0b0323;
    public static final int text_zoom_medium_text_size = 0x7f0b0324;
    public static final int text_zoom_small_text_size = 0x7f0b0325;
    public static final int text_zoom_super_large_text_size = 0x7f0b0326;
    public static final int title_layout_title_text_size = 0x7f0b00af;
    public static final int title_left_height = 0x7f0b0327;
    public static final int title_left_width = 0x7f0b0328;
    public static final int top_subscribed_source_container_margin_bottom = 0x7f0b0118;
    public static final int top_subscribed_source_container_margin_top = 0x7f0b0119;
    public static final int top_subscribed_source_title_margin_left = 0x7f0b011a;
    public static final int top_subscribed_source_title_margin_right = 0x7f0b011b;
    public static final int top_subscribed_source_title_text_size = 0x7f0b0141;
    /**
     * The user_preferences fields mix low numbers (margins such as description_margin_top and
     * title_margin_top) with high ones (text sizes and widths). They are separate from the
     * new_user_preferences fields above.
     */
    public static final int user_guide_dialog_padding = 0x7f0b0329;
    public static final int user_preferences_description_margin_top = 0x7f0b00b0;
    public static final int user_preferences_description_textsize = 0x7f0b032a;
    public static final int user_preferences_enter_bottom_width = 0x7f0b032b;
    public static final int user_preferences_enter_margin_bottom = 0x7f0b00b1;
    public static final int user_preferences_enter_margin_top = 0x7f0b00b2;
    public static final int user_preferences_entry_button_margin_top = 0x7f0b00b3;
    public static final int user_preferences_entry_title_margin = 0x7f0b032c;
    public static final int user_preferences_grid_item_textsize = 0x7f0b032d;
    public static final int user_preferences_gridview_horizontal_margin = 0x7f0b0142;
    public static final int user_preferences_gridview_vertical_margin = 0x7f0b0143;
    public static final int user_preferences_skip_bottom_padding = 0x7f0b032e;
    public static final int user_preferences_title_margin_top = 0x7f0b00b4;
    public static final int user_preferences_title_textsize = 0x7f0b032f;
    public static final int video_share_margin_top = 0x7f0b0330;
    public static final int video_share_padding = 0x7f0b0331;
    public static final int view_pager_indicator_spacing = 0x7f0b0332;
    /**
     * These share-dialog fields hold paddings, margins, text sizes, a minimum button height and a
     * top panel height under one prefix. vk_share_dialog_view_padding holds a number, 0x7f0b0145,
     * far from the rest of the group.
     */
    public static final int vk_share_dialog_padding = 0x7f0b0333;
    public static final int vk_share_dialog_padding_top = 0x7f0b0334;
    public static final int vk_share_dialog_view_padding = 0x7f0b0145;
    public static final int vk_share_link_top_margin = 0x7f0b0335;
    public static final int vk_share_send_text_size = 0x7f0b0336;
    public static final int vk_share_settings_button_min_height = 0x7f0b0337;
    public static final int vk_share_title_link_host_size = 0x7f0b0338;
    public static final int vk_share_title_link_title_size = 0x7f0b0339;
    public static final int vk_share_title_text_size = 0x7f0b033a;
    public static final int vk_share_top_button_padding_left = 0x7f0b033b;
    public static final int vk_share_top_button_padding_right = 0x7f0b033c;
    public static final int vk_share_top_image_margin = 0x7f0b033d;
    public static final int vk_share_top_line_margin = 0x7f0b033e;
    public static final int vk_share_top_panel_height = 0x7f0b033f;
    public static final int vk_share_top_title_margin = 0x7f0b0340;
    /**
     * The weather_ fields hold city and temperature measures and the overall view height. Their
     * numbers run 0x7f0b00b5 to 0x7f0b00c0 in list order.
     */
    public static final int weather_city_height = 0x7f0b00b5;
    public static final int weather_city_margin = 0x7f0b00b6;
    public static final int weather_city_name_margin = 0x7f0b00b7;
    public static final int weather_city_name_size = 0x7f0b00b8;
    public static final int weather_city_padding = 0x7f0b00b9;
    public static final int weather_temperature_icon_left = 0x7f0b00ba;
    public static final int weather_temperature_left = 0x7f0b00bb;
    public static final int weather_temperature_range_left = 0x7f0b00bc;
    public static final int weather_temperature_range_size = 0x7f0b00bd;
    public static final int weather_temperature_size = 0x7f0b00be;
    public static final int weather_temperature_unit_size = 0x7f0b00bf;
    /**
     * This is the last entry only because its name sorts last. Keeping the name order means
     * placing a new field at its sorted position rather than at the end.
     */
    public static final int weather_view_height = 0x7f0b00c0;
}
