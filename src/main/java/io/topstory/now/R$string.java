package io.topstory.now;

public final class R$string {
  /**
   * Content description for the action bar "home" affordance.
   * eg. Talkback will read this to the user when a user hovers over the logo in the upper left.
   */
  public static final int abc_action_bar_home_description = 2131165184;

  /**
   * Content description for the action bar "home" affordance. While <a href="/reference/android/app/Activity.html#ActionBar">action bar</a>
   * displays the application context together with this description, some accessibility
   * services can choose to read only the action without the context. Format with two arguments:
   * <ol>
   *   <li>Application context
   *   <li>Contextual action description
   * </ol>
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int abc_action_bar_home_description_format = 2131165584;

  /**
   * Subtitle that appears on the action bar "home" affordance. While <a href="/reference/android/app/Activity.html#ActionBar">action bar</a>
   * displays the application context together with this description, some accessibility
   * services can choose to read only the action without the context. Format with two arguments:
   * <ol>
   *   <li>Application context
   *   <li>Contextual action description
   * </ol>
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int abc_action_bar_home_subtitle_description_format = 2131165585;

  /**
   * Content description for the action bar up affordance. Used by accessibility
   * services to indicate the action upon activation.
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int abc_action_bar_up_description = 2131165185;

  /**
   * Content description for the action menu overflow button.
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int abc_action_menu_overflow_description = 2131165186;

  /**
   * 2131165187 is 0x7F070003, entry 3. It is consecutive with the abc_ fields just above, whose
   * entries run 0 to 2.
   */
  public static final int abc_action_mode_done = 2131165187;

  /**
   * Content description for the view all button in Activity chooser. Used by accessibility
   * to describe that the button shows all activities that can handle an intent.
   * eg. Talkback will read this to the user when a user hovers over the button.
   */
  public static final int abc_activity_chooser_view_see_all = 2131165188;

  /**
   * Title for popup window shown as part of choosing an activity.
   * eg. Talkback will read this to the user when a user has the option to choose an application that can handle an intent.
   */
  public static final int abc_activitychooserview_choose_application = 2131165189;

  /**
   * SearchView search hint.
   */
  public static final int abc_search_hint = 2131165586;

  /**
   * Accessibility text for the search view close button.
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int abc_searchview_description_clear = 2131165190;

  /**
   * Accessibility text for the search query input field.
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int abc_searchview_description_query = 2131165191;

  /**
   * Accessibility text for the search src button (magnifying glass).
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int abc_searchview_description_search = 2131165192;

  /**
   * Accessibility text for the search view submit button (the arrow at the right).
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int abc_searchview_description_submit = 2131165193;

  /**
   * Accessibility text for the voice search input button (the microphone).
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int abc_searchview_description_voice = 2131165194;

  /**
   * Text for share action button item when the user clicks
   * the "Share" action button when they first create the share
   * action provider.
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int abc_shareactionprovider_share_with = 2131165195;

  /**
   * Text for share action menu item when the user hovers
   * the "Share ..." action button and there are multiple menu
   * items. After expanding the button they see another "Share .."
   * button as well indicating an implicit invocation for the
   * chooser alailable apps.
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int abc_shareactionprovider_share_with_application = 2131165196;

  /**
   * Tool bar content description. Used by accessibility services to indicate the tool bar. Accessibility services will not function properly without this resource
   * eg. Talkback will read this to the user before it reads the actual content of the tool bar.
   */
  public static final int abc_toolbar_collapse_description = 2131165587;

  /**
   * 2131165234 is 0x7F070032, entry 50. It follows messenger_send_button_text at entry 49,
   * although that field sits far away by name.
   */
  public static final int about_contact = 2131165234;

  /**
   * The social network name , format with App's social_network_id_link.
   */
  public static final int about_social_network = 2131165541;

  /**
   * @see R.string#about_social_network
   */
  public static final int about_social_network_id_link = 2131165235;

  /**
   * 2131165236 is 0x7F070034, entry 52. The commented about_social_network_id_link just above has
   * entry 51.
   */
  public static final int about_social_network_link = 2131165236;

  /**
   * 2131165237 is 0x7F070035, entry 53.
   */
  public static final int about_website = 2131165237;

  /**
   * 2131165238 is 0x7F070036, entry 54. With the three entries before it, this makes a run of
   * consecutive IDs.
   */
  public static final int about_website_link = 2131165238;

  /**
   * The text of confirm button on confirm view.
   */
  public static final int accept = 2131165588;

  /**
   * The tip information displayed when user has exceeded the account limit.
   */
  public static final int account_in_black_list = 2131165542;

  /**
   * The host used to access account service.
   */
  public static final int account_service_host = 2131165589;

  /**
   * The host used to activate s2s.
   */
  public static final int activate_s2s_host = 2131165590;

  /**
   * News title of member's deadline.
   * The deadline time should be injected.
   */
  public static final int ad_member_deadline_title = 2131165496;

  /**
   * Tips of ad member dialog in remove ad.
   */
  public static final int ad_member_dialog_tip = 2131165497;

  /**
   * 2131165498 is 0x7F07013A, entry 314. It falls between its ad_member_ neighbours at 313 and
   * 315.
   */
  public static final int ad_member_expire_dialog_renew = 2131165498;

  /**
   * Message title of ad member expire dialog in ad member center.
   */
  public static final int ad_member_expire_dialog_tip = 2131165499;

  /**
   * Title of ad member expire dialog in ad member center.
   */
  public static final int ad_member_expire_dialog_title = 2131165500;

  /**
   * AD member page title and remove ad view title.
   */
  public static final int ad_member_purchase = 2131165501;

  /**
   * Tips of ad member purchase success dialog in ad member center.
   */
  public static final int ad_member_purchase_success_tips = 2131165502;

  /**
   * Message title of ad member purchase success dialog in ad member center.
   */
  public static final int ad_member_purchase_success_title = 2131165503;

  /**
   * Tips in ad member ad member page.
   */
  public static final int ad_member_purchase_tips = 2131165504;

  /**
   * Ad member renew text in settings view and ad member center.
   */
  public static final int ad_member_renew = 2131165505;

  /**
   * Tips of ad member renew dialog in ad member center.
   */
  public static final int ad_member_renew_dialog_tips = 2131165506;

  /**
   * Message title of ad member renew dialog in ad member center.
   */
  public static final int ad_member_renew_dialog_title = 2131165507;

  /**
   * Ad member text in top site and remove ad view. The deadline time is should be injected.
   */
  public static final int ad_member_vip = 2131165508;

  /**
   * 2131165239 is 0x7F070037, entry 55. That is directly after about_website_link, not near the
   * ad_member_ entries above it.
   */
  public static final int add_category_to_channel = 2131165239;

  /**
   * "Your news source has been added to your favorite subscription source list"
   */
  public static final int add_favorite_success = 2131165240;

  /**
   * "Your added news sources will be listed here."
   */
  public static final int add_subscribe_source = 2131165241;

  /**
   * 2131165509 is 0x7F070145, entry 325. It sits in a different block from add_favorite_success
   * and add_subscribe_source, at entries 56 and 57.
   */
  public static final int add_subtab_to_tablist = 2131165509;

  /**
   * "Failed to add shortcut to your home screen."
   */
  public static final int add_to_homescreen_failed = 2131165510;

  /**
   * 2131165242 is 0x7F07003A, entry 58.
   */
  public static final int added_successfully = 2131165242;

  /**
   * 2131165243 is 0x7F07003B, entry 59.
   */
  public static final int added_to_subscriptions = 2131165243;

  /**
   * AdMob banner ad unit ID from ui.
   */
  public static final int admob_bottom_banner_id = 2131165591;

  /**
   * Admob detail banner ad unit ID
   */
  public static final int admob_detail_banner_id = 2131165244;

  /**
   * 2131165245 is 0x7F07003D, entry 61. Entry 60 belongs to admob_detail_banner_id just above.
   */
  public static final int advert_mark_sponsored = 2131165245;

  /**
   * Album path
   */
  public static final int album_path = 2131165592;

  /**
   * Tips of toast from SDK.
   */
  public static final int api_method_cant_be_empty = 2131165543;

  /**
   * Applicaton name.
   */
  public static final int app_name = 2131165511;

  /**
   * Applicaton name uppercase.
   */
  public static final int app_name_upper = 2131165512;

  /**
   * 2131165513 is 0x7F070149, entry 329. It follows app_name (327) and app_name_upper (328).
   */
  public static final int app_name_widget = 2131165513;

  /**
   * 2131165246 is 0x7F07003E, entry 62.
   */
  public static final int app_slogan = 2131165246;

  /**
   * 2131165247 is 0x7F07003F, entry 63. As a string resource, whatever it holds comes back from
   * getString as text and must be parsed before any numeric use.
   */
  public static final int app_version = 2131165247;

  /**
   * AppSee app key
   */
  public static final int appsee_app_key = 2131165593;

  /**
   * AppsFlyer app key
   */
  public static final int appsflyer_app_key = 2131165594;

  /**
   * Tips of toast from SDK.
   */
  public static final int authorization_canceled = 2131165544;

  /**
   * 2131165248 is 0x7F070040, entry 64.
   */
  public static final int be_first_comment = 2131165248;

  /**
   * Talsalin apikey info.
   */
  public static final int talsalin_app_key_debug = 2131165595;

  /**
   * Release talsalin apikey info.
   */
  public static final int talsalin_app_key_release = 2131165596;

  /**
   * 2131165597 is 0x7F07019D, entry 413. As with other string resources, its content arrives as
   * text.
   */
  public static final int big_video_duration_text = 2131165597;

  /**
   * "Playing in non-WIFI environment will use extra charges, are you sure to continue?";
   */
  public static final int big_video_no_wifi_hint = 2131165249;

  /**
   * App branch server key
   */
  public static final int branch_live_key = 2131165598;

  /**
   * The schema string used in share branch link
   */
  public static final int branch_scheme = 2131165599;

  /**
   * "Bug Report"
   */
  public static final int bug_report = 2131165250;

  /**
   * "Email (Optional)"
   */
  public static final int bug_report_email_hint = 2131165251;

  /**
   * "Please enter a message below"
   */
  public static final int bug_report_empty_message = 2131165252;

  /**
   * "Describe the problem"
   */
  public static final int bug_report_message_hint = 2131165253;

  /**
   * "Submit Report"
   */
  public static final int bug_report_submit = 2131165254;

  /**
   * Dialog cancel button text
   */
  public static final int button_cancel = 2131165255;

  /**
   * General "done" string.
   */
  public static final int button_done = 2131165256;

  /**
   * General "ok" string.
   */
  public static final int button_ok = 2131165257;

  /**
   * 2131165545 is 0x7F070169, entry 361. This is a different ID from button_cancel (2131165255,
   * entry 71). Code that compares IDs treats the two as distinct, and swapping one for the other
   * points at another resource.
   */
  public static final int cancel = 2131165545;

  /**
   * The host used to manually check user sign in status.
   */
  public static final int check_status_host = 2131165600;

  /**
   * 2131165258 is 0x7F07004A, entry 74.
   */
  public static final int choose_city_news_tab_title = 2131165258;

  /**
   * 2131165259 is 0x7F07004B, entry 75. It is consecutive with the field above.
   */
  public static final int choose_edition = 2131165259;

  /**
   * News list city news tab tail title
   */
  public static final int city_news_tab_list_divider_title = 2131165260;

  /**
   * News list city news tab foot title
   */
  public static final int city_news_tab_list_footer_title = 2131165261;

  /**
   * advert view in news list click to refresh
   */
  public static final int click_to_refresh = 2131165514;

  /**
   * "Click to view image"
   */
  public static final int click_view_image = 2131165262;

  /**
   * Build id
   */
  public static final int com_crashlytics_android_build_id = 2131165601;

  /**
   * The text for the download image failure error when in response to a native share action
   */
  public static final int com_facebook_image_download_unknown_error = 2131165197;

  /**
   * The message for missing INTERNET permission required to show ads.
   */
  public static final int com_facebook_internet_permission_error_message = 2131165198;

  /**
   * The title for missing INTERNET permission required to show ads.
   */
  public static final int com_facebook_internet_permission_error_title = 2131165199;

  /**
   * Content description for an enabled like button. Talkback will read this to users.
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int com_facebook_like_button_liked = 2131165200;

  /**
   * Content description for a disabled like button. Talkback will read this to users.
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int com_facebook_like_button_not_liked = 2131165201;

  /**
   * 2131165202 is 0x7F070012, entry 18. Like the other com_facebook_ fields, it lies in the low
   * block that starts at entry 0.
   */
  public static final int com_facebook_loading = 2131165202;

  /**
   * The text for the cancel button on the LoginView.
   */
  public static final int com_facebook_loginview_cancel_action = 2131165203;

  /**
   * The default text for the LoginView button when the user is not logged in to Facebook.
   */
  public static final int com_facebook_loginview_log_in_button = 2131165204;

  /**
   * The text for the LoginView button when the user is not logged in to Facebook and the button
   * will show extended information. Sizing for this variant is best done to allow the button
   * to word-wrap providing the a larger explicit message of what will occur upon launching the
   * login dialogue.
   */
  public static final int com_facebook_loginview_log_in_button_long = 2131165205;

  /**
   * The title for the logout confirm dialog on the LoginView.
   */
  public static final int com_facebook_loginview_log_out_action = 2131165206;

  /**
   * The default text for the LoginView button when the user is logged in to Facebook.
   */
  public static final int com_facebook_loginview_log_out_button = 2131165207;

  /**
   * The text displayed before the logged in user name on the LoginView.
   */
  public static final int com_facebook_loginview_logged_in_as = 2131165208;

  /**
   * The text for the LoginView button when the user is logged in to Facebook using a Facebook application.
   */
  public static final int com_facebook_loginview_logged_in_using_facebook = 2131165209;

  /**
   * The text of the button that creates a send dialog when clicked.
   */
  public static final int com_facebook_send_button_text = 2131165210;

  /**
   * The text of the button that creates a share dialog when clicked.
   */
  public static final int com_facebook_share_button_text = 2131165211;

  /**
   * The default text for the tooltip.
   */
  public static final int com_facebook_tooltip_default = 2131165212;

  /**
   * Cometd client id suffix.
   */
  public static final int cometd_client_id_suffix = 2131165602;

  /**
   * Content description for a generic comment icon. Talkback will read this to users.
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int comment = 2131165263;

  /**
   * Tips of toast from SDK.
   */
  public static final int comment_bad_words = 2131165546;

  /**
   * Tips of toast from SDK.
   */
  public static final int comment_content_little = 2131165547;

  /**
   * The comment tips string.
   */
  public static final int comment_edit_dialog_tips = 2131165264;

  /**
   * "Comment and share to"
   */
  public static final int comment_share_to = 2131165265;

  /**
   * Tips of toast from SDK.
   */
  public static final int comment_repeated = 2131165548;

  /**
   * "Comments"
   */
  public static final int comments = 2131165266;

  /**
   * Text for button to enable Google Play services. Shown when Google Play services is currently disabled.
   * Maximum width available for the message: Constants.Dimension.Width.MAXIMUM.
   */
  public static final int common_google_play_services_enable_button = 2131165213;

  /**
   * Text for message directing the user to enable Google Play services to fix a problem. This may replace install text if Google Play services is both missing and disabled on the device. Displayed as content of a progress dialog while Google Play services is being enabled.
   * Maximum width available for the message: Constants.Dimension.Width.MAXIMUM.
   */
  public static final int common_google_play_services_enable_text = 2131165214;

  /**
   * Text for title of dialog stating that Google Play services needs to be enabled. Dialog title. Shown when Google Play services is both missing and disabled on the device.
   * Maximum width available for the message: Constants.Dimension.Width.MAXIMUM.
   */
  public static final int common_google_play_services_enable_title = 2131165215;

  /**
   * Text for button to direct user to app's home page on Google Play.
   * Maximum width available for the message: Constants.Dimension.Width.MAXIMUM.
   */
  public static final int common_google_play_services_install_button = 2131165216;

  /**
   * Text for message directing the user to install Google Play services to fix a problem. Displayed from the default error dialogs. The handleNonUserRecoverableError() method handles automatically displaying these dialogs. Displayed as content of a progress dialog while Google Play services is being installed on the device. The same string is also used in the notification text against the 'install Google Play services' notification. Make sure it is also suitable for use as the text for the failed installation toast. The max width is larger on tablets because tablet dialogs have wider content areas.
   * Maximum width available for the message: Constants.Dimension.Width.TABLET_MAXIMUM.
   */
  public static final int common_google_play_services_install_text_phone = 2131165217;

  /**
   * Text for message directing the user to install Google Play services to fix a problem. Displayed from the default error dialogs. The handleNonUserRecoverableError() method handles automatically displaying these dialogs. Displayed as content of a progress dialog while Google Play services is being installed on the device. The same string is also used in the notification text against the 'install Google Play services' notification. Make sure it is also suitable for use as the text for the failed installation toast. The max width is larger on tablets because tablet dialogs have wider content areas.
   * Maximum width available for the message: Constants.Dimension.Width.TABLET_MAXIMUM.
   */
  public static final int common_google_play_services_install_text_tablet = 2131165218;

  /**
   * Text for title of dialog stating that Google Play services needs to be installed. Title for dialog when Google Play services isn't installed on the device. Also used for the 'install Google Play services' notification's title. This will be overridden by a call to Notification.setContentTitle after the Notification is built.
   * Maximum width available for the message: Constants.Dimension.Width.MAXIMUM.
   */
  public static final int common_google_play_services_install_title = 2131165219;

  /**
   * Text for notification ticker combined with notification_content_install_text_default. Notification ticker allows a short message the appears when the notification is first shown. This may be hidden on accessibility-enabled devices.
   * Maximum width available for the message: Constants.Dimension.Width.MAXIMUM.
   */
  public static final int common_google_play_services_notification_ticker = 2131165220;

  /**
   * 2131165221 is 0x7F070025, entry 37. It lies inside the common_google_play_services_ run, which
   * spans entries 29 to 46.
   */
  public static final int common_google_play_services_unknown_issue = 2131165221;

  /**
   * Text for message explaining that Google Play services cannot run on this device. Displayed from the default error dialogs. The handleNonUserRecoverableError() method handles automatically displaying these dialogs. It's also displayed in place of notifications if Google Play services is not supported.
   * Maximum width available for the message: Constants.Dimension.Width.MAXIMUM.
   */
  public static final int common_google_play_services_unsupported_text = 2131165222;

  /**
   * Text for title of dialog stating that Google Play services is not supported. Title for dialog when Google Play services isn't supported on the device. Also used for the 'install Google Play services' notification's title if Google Play services is not supported. This will be overridden by a call to Android Notification.setContentTitle after the Notification is built.
   * Maximum width available for the message: Constants.Dimension.Width.MAXIMUM.
   */
  public static final int common_google_play_services_unsupported_title = 2131165223;

  /**
   * Text for button to go to Play Store and update Google Play services to fix a problem. Displayed from the default error dialogs. The handleNonUserRecoverableError() method handles automatically displaying these dialogs. It's also added to the "install app" notification.
   * Maximum width available for the message: Constants.Dimension.Width.MAXIMUM.
   */
  public static final int common_google_play_services_update_button = 2131165224;

  /**
   * Text for message directing the user to update Google Play services to fix a problem. Displayed from the default error dialogs. The handleNonUserRecoverableError() method handles automatically displaying these dialogs. Displayed as content of a progress dialog while Google Play services is being updated on the device. The max width is larger on tablets because tablet dialogs have wider content areas.
   * Maximum width available for the message: Constants.Dimension.Width.TABLET_MAXIMUM.
   */
  public static final int common_google_play_services_update_text = 2131165225;

  /**
   * Text for title of dialog stating that Google Play services needs to be updated. Title for dialog when Google Play services is out of date. Also used for the 'install Google Play services' notification's title. This will be overridden by a call to Android Notification.setContentTitle after the Notification is built.
   * Maximum width available for the message: Constants.Dimension.Width.MAXIMUM.
   */
  public static final int common_google_play_services_update_title = 2131165226;

  /**
   * Text for message informing the user that Google Play services is being updated. Displayed as content of a progress dialog while Google Play services is being installed on the device. This text only has to be suitable for use as content of a dialog. The max width is larger on tablets because tablet dialogs have wider content areas.
   * Maximum width available for the message: Constants.Dimension.Width.TABLET_MAXIMUM.
   */
  public static final int common_google_play_services_updating_text = 2131165227;

  /**
   * Text for title of dialog stating that Google Play services needs to be updated. Title for dialog when Google Play services is being updated. Also used for the notification's title. This will be overridden by a call to Notification.setContentTitle after the Notification is built.
   * Maximum width available for the message: Constants.Dimension.Width.MAXIMUM.
   */
  public static final int common_google_play_services_updating_title = 2131165228;

  /**
   * Deprecated. Please use a combination of common_google_play_services_install_text_default and common_open_on_phone for notifications.
   * Maximum width available for the message: Constants.Dimension.Width.MAXIMUM.
   */
  public static final int common_google_play_services_wear_update_text = 2131165229;

  /**
   * Text for transient notification displayed when attempting to install Google Play services on a wearable. Toast text shown when an installation is attempted on a wearable. This should be short and to the point because toasts remain for only a short time.
   * Maximum width available for the message: Constants.Dimension.Width.TABLET_MAXIMUM.
   */
  public static final int common_open_on_phone = 2131165230;

  /**
   * This text is put on the button used to sign in users. This string is used for a button which is a branded Google button. Maximum width: SignInButton.SIZE_STANDARD
   * Some languages may not be able to fit a longer string. See: common_signin_button_text_long
   * Word-wrapping may occur if the text is too long.
   */
  public static final int common_signin_button_text = 2131165231;

  /**
   * This text is put on the button used to sign in users. This string is used for a button which is a branded Google button. Maximum width: SignInButton.SIZE_STANDARD
   * Some languages may not be able to fit a longer string. See: common_signin_button_text_short
   * Word-wrapping may occur if the text is too long.
   */
  public static final int common_signin_button_text_long = 2131165232;

  /**
   * The contact us email address.
   */
  public static final int contact_email = 2131165603;

  /**
   * "Contact Us"
   */
  public static final int contact_us = 2131165582;

  /**
   * "Copy URL"
   */
  public static final int copy_url = 2131165267;

  /**
   * "URL copied to clipboard."
   */
  public static final int copy_url_success = 2131165268;

  /**
   * 2131165269 is 0x7F070055, entry 85.
   */
  public static final int counts_updated_news = 2131165269;

  /**
   * The message of create calendar dialog.
   */
  public static final int create_calendar_message = 2131165604;

  /**
   * The title of create calendar dialog.
   */
  public static final int create_calendar_title = 2131165605;

  /**
   * 2131165270 is 0x7F070056, entry 86. It follows counts_updated_news directly.
   */
  public static final int current_city_news_tab_divider_title = 2131165270;

  /**
   * Error type
   */
  public static final int date_time_error = 2131165549;

  /**
   * The text of the button on dialog.
   */
  public static final int decline = 2131165606;

  /**
   * The default ad action url.
   */
  public static final int default_ad_action_url = 2131165607;

  /**
   * "Your news source has been removed from your favorite subscription source list"
   */
  public static final int delete_favorite_success = 2131165271;

  /**
   * "Deleted successfully"
   */
  public static final int delete_favorites = 2131165272;

  /**
   * Favorites unimported count
   */
  public static final int delete_favorites_count = 2131165608;

  /**
   * 2131165273 is 0x7F070059, entry 89.
   */
  public static final int detail_fullscreen_read_mode = 2131165273;

  /**
   * "Are you sure that you never want to see news like this again?";
   */
  public static final int dislike_news_dialog_title = 2131165274;

  /**
   * "This news will not be shown again";
   */
  public static final int dislike_news_removed = 2131165275;

  /**
   * Disqus app key.
   */
  public static final int disqus_app_key = 2131165609;

  /**
   * Disqus forum.
   */
  public static final int disqus_forum = 2131165276;

  /**
   * Disqus secret key.
   */
  public static final int disqus_secret_key = 2131165610;

  /**
   * 2131165611 is 0x7F0701AB, entry 427. That is next to disqus_secret_key (426), not to
   * disqus_forum (92).
   */
  public static final int disqus_user_url_prefix = 2131165611;

  /**
   * "Download"
   */
  public static final int download = 2131165277;

  /**
   * 2131165278 is 0x7F07005E, entry 94.
   */
  public static final int download_image_exist = 2131165278;

  /**
   * 2131165279 is 0x7F07005F, entry 95.
   */
  public static final int download_image_failed = 2131165279;

  /**
   * 2131165280 is 0x7F070060, entry 96. The three download_image_ fields hold consecutive entries
   * 94 to 96.
   */
  public static final int download_image_succeed = 2131165280;

  /**
   * "Edit this category"
   */
  public static final int edit_category = 2131165281;

  /**
   * Error type
   */
  public static final int error_connect = 2131165550;

  /**
   * Error type
   */
  public static final int error_failed_ssl_handshake = 2131165551;

  /**
   * Error type
   */
  public static final int error_host_lookup = 2131165552;

  /**
   * Error type
   */
  public static final int error_ssl_date_invalid = 2131165553;

  /**
   * Error type
   */
  public static final int error_ssl_expired = 2131165554;

  /**
   * Error type
   */
  public static final int error_ssl_id_mismatch = 2131165555;

  /**
   * Error type
   */
  public static final int error_ssl_not_yet_valid = 2131165556;

  /**
   * Error type
   */
  public static final int error_ssl_untrusted = 2131165557;

  /**
   * Error type
   */
  public static final int error_timeout = 2131165558;

  /**
   * Error type
   */
  public static final int error_unknown = 2131165559;

  /**
   * Evernote Service App Name.
   */
  public static final int evernote_name = 2131165515;

  /**
   * "Stay on page"
   */
  public static final int exit_guide_negative = 2131165282;

  /**
   * "Exit"
   */
  public static final int exit_guide_positive = 2131165283;

  /**
   * 2131165284 is 0x7F070064, entry 100. It follows the two exit_guide_ buttons at 98 and 99.
   */
  public static final int exit_guide_title = 2131165284;

  /**
   * "Press back again to exit."
   */
  public static final int exit_tips = 2131165285;

  /**
   * "Done"
   */
  public static final int expanded_news_category_done = 2131165286;

  /**
   * "Rearrange Chcannels"
   */
  public static final int expanded_news_category_edit = 2131165287;

  /**
   * Facebook app id
   */
  public static final int facebook_app_id = 2131165612;

  /**
   * "Follow Us On Facebook!"
   */
  public static final int facebook_follow_us_link = 2131165288;

  /**
   * Facebook provider authorities.
   */
  public static final int facebook_provider_authorities = 2131165613;

  /**
   * "Loading failed, please try later."
   */
  public static final int failed_and_try_later = 2131165289;

  /**
   * "Favorites"
   */
  public static final int favorites = 2131165290;

  /**
   * "Click here to log-in"
   */
  public static final int favorites_goto_login_click = 2131165291;

  /**
   * "Please save your reading context by logging in"
   */
  public static final int favorites_goto_login_tips = 2131165292;

  /**
   * Users' favorites has imported from browser
   */
  public static final int favorites_imported_tips = 2131165516;

  /**
   * "View my favorites"
   */
  public static final int favorites_sync_remind_go = 2131165293;

  /**
   * "Read your favorite from any where"
   */
  public static final int favorites_sync_remind_tips = 2131165294;

  /**
   * "Do you want to do bookmark sync with your browser?";
   */
  public static final int favorites_sync_remind_title = 2131165295;

  /**
   * 2131165296 is 0x7F070070, entry 112.
   */
  public static final int feedback = 2131165296;

  /**
   * Feedback app code.
   */
  public static final int feedback_code = 2131165614;

  /**
   * 2131165297 is 0x7F070071, entry 113. It opens a run of feedback_content_ entries ending at
   * 119.
   */
  public static final int feedback_content_fingerprint = 2131165297;

  /**
   * The tips information when user select an empty image.
   */
  public static final int feedback_content_image_guide = 2131165560;

  /**
   * 2131165298 is 0x7F070072, entry 114. It sits after feedback_content_image_guide by name, but
   * that field's entry is 376, well outside this run.
   */
  public static final int feedback_content_locale = 2131165298;

  /**
   * 2131165299 is 0x7F070073, entry 115.
   */
  public static final int feedback_content_model = 2131165299;

  /**
   * 2131165300 is 0x7F070074, entry 116.
   */
  public static final int feedback_content_network = 2131165300;

  /**
   * 2131165301 is 0x7F070075, entry 117.
   */
  public static final int feedback_content_os = 2131165301;

  /**
   * 2131165302 is 0x7F070076, entry 118.
   */
  public static final int feedback_content_tips = 2131165302;

  /**
   * 2131165303 is 0x7F070077, entry 119. This is the last of the consecutive feedback_content_
   * entries.
   */
  public static final int feedback_content_version_name = 2131165303;

  /**
   * 2131165304 is 0x7F070078, entry 120.
   */
  public static final int feedback_subject = 2131165304;

  /**
   * 2131165305 is 0x7F070079, entry 121.
   */
  public static final int feedback_tips = 2131165305;

  /**
   * "NO"
   */
  public static final int flow_reminded_cancel = 2131165306;

  /**
   * "YES"
   */
  public static final int flow_reminded_ok = 2131165307;

  /**
   * "Auto-play is turned on, do you want to "
   */
  public static final int flow_reminded_tips = 2131165308;

  /**
   * "Auto-play in Non-WiFi environment"
   */
  public static final int flow_reminded_title = 2131165309;

  /**
   * Flurry app key
   */
  public static final int flurry_app_key = 2131165615;

  /**
   * Follow us links.
   */
  public static final int follow_us = 2131165310;

  /**
   * Follow us links.
   */
  public static final int follow_us_facebook = 2131165616;

  /**
   * Follow us links.
   */
  public static final int follow_us_instagram = 2131165617;

  /**
   * Follow us links.
   */
  public static final int follow_us_twitter = 2131165618;

  /**
   * Follow us links.
   */
  public static final int follow_us_vk = 2131165619;

  /**
   * 2131165561 is 0x7F070179, entry 377.
   */
  public static final int friend_uids_cant_be_empty = 2131165561;

  /**
   * 2131165311 is 0x7F07007F, entry 127.
   */
  public static final int fullscreen_read_dialog_txt = 2131165311;

  /**
   * Google Analytics trackingId
   */
  public static final int ga_trackingId = 2131165620;

  /**
   * 2131165312 is 0x7F070080, entry 128. The entry byte here crosses from 0x7F to 0x80.
   */
  public static final int go_back_to_home = 2131165312;

  /**
   * The host used Google AppIndex
   */
  public static final int google_app_index_host = 2131165621;

  /**
   * 2131165622 is 0x7F0701B6, entry 438. It is consecutive with google_app_index_host at 437.
   */
  public static final int google_app_index_host_topstory = 2131165622;

  /**
   * 2131165623 is 0x7F0701B7, entry 439.
   */
  public static final int google_app_index_path_prefix_ru = 2131165623;

  /**
   * 2131165624 is 0x7F0701B8, entry 440.
   */
  public static final int google_app_index_scheme_http = 2131165624;

  /**
   * 2131165625 is 0x7F0701B9, entry 441. This is a distinct ID from the http field above, so each
   * scheme is looked up on its own.
   */
  public static final int google_app_index_scheme_https = 2131165625;

  /**
   * 2131165626 is 0x7F0701BA, entry 442. It closes the google_app_index_ run of entries 437 to
   * 442.
   */
  public static final int google_app_index_scheme_topstory = 2131165626;

  /**
   * "You like Top Stories?"
   */
  public static final int google_play_rate_helper_description = 2131165313;

  /**
   * "Send Feedback"
   */
  public static final int google_play_rate_helper_feedback = 2131165314;

  /**
   * "Rate It!"
   */
  public static final int google_play_rate_helper_rate = 2131165315;

  /**
   * 2131165316 is 0x7F070084, entry 132. The guide_ fields through line 1024 hold consecutive
   * entries 132 to 138.
   */
  public static final int guide_enter = 2131165316;

  /**
   * 2131165317 is 0x7F070085, entry 133.
   */
  public static final int guide_home_expand_tip_desctiption = 2131165317;

  /**
   * 2131165318 is 0x7F070086, entry 134.
   */
  public static final int guide_home_slide_description = 2131165318;

  /**
   * 2131165319 is 0x7F070087, entry 135.
   */
  public static final int guide_more_videos = 2131165319;

  /**
   * 2131165320 is 0x7F070088, entry 136.
   */
  public static final int guide_news_detail_description = 2131165320;

  /**
   * 2131165321 is 0x7F070089, entry 137.
   */
  public static final int guide_subscribe_detail_menu_show = 2131165321;

  /**
   * 2131165322 is 0x7F07008A, entry 138.
   */
  public static final int guide_subscribed_add_more_desctiption = 2131165322;

  /**
   * 2131165323 is 0x7F07008B, entry 139.
   */
  public static final int have_liked = 2131165323;

  /**
   * 2131165324 is 0x7F07008C, entry 140.
   */
  public static final int home = 2131165324;

  /**
   * Instagram name.
   */
  public static final int home_page_instagram_name = 2131165517;

  /**
   * Twitter name.
   */
  public static final int home_page_twitter_name = 2131165518;

  /**
   * "Hot News"
   */
  public static final int hot_news = 2131165325;

  /**
   * Sources on social platform.
   */
  public static final int hot_subscription_source = 2131165326;

  /**
   * "Hottest Comments"
   */
  public static final int hottest_comments = 2131165327;

  /**
   * The text of Instagram follow us link.
   */
  public static final int instagram_follow_us_link = 2131165562;

  /**
   * 2131165519 is 0x7F07014F, entry 335.
   */
  public static final int install_google_play = 2131165519;

  /**
   * "You don't seem to be online. Check your Wi-Fi or cellular data connection, then try again."
   */
  public static final int invalidate_network = 2131165328;

  /**
   * Tips of toast from SDK.
   */
  public static final int invite_canceled = 2131165563;

  /**
   * Fastlane check status host key used to find host to check user sign in status.
   */
  public static final int key_check_status_host = 2131165627;

  /**
   * The key of news api host.
   */
  public static final int key_news_api_host = 2131165628;

  /**
   * "Latest Comments"
   */
  public static final int latest_comments = 2131165329;

  /**
   * "Leave Us Feedback on Google Play!"
   */
  public static final int like_us = 2131165330;

  /**
   * 2131165520 is 0x7F070150, entry 336. It is consecutive with install_google_play.
   */
  public static final int line_showword = 2131165520;

  /**
   * "Loading failed, please try later."
   */
  public static final int load_failed = 2131165331;

  /**
   * "local city news change city info"
   */
  public static final int local_news_change_city = 2131165564;

  /**
   * 2131165565 is 0x7F07017D, entry 381. It falls between local_news_change_city (380) and
   * local_news_submited (382).
   */
  public static final int local_news_submit_applyfor = 2131165565;

  /**
   * "change city submit successfull"
   */
  public static final int local_news_submited = 2131165566;

  /**
   * 2131165332 is 0x7F070094, entry 148. The mainbar_*_name fields hold entries 148 to 152.
   */
  public static final int mainbar_discover_name = 2131165332;

  /**
   * 2131165333 is 0x7F070095, entry 149.
   */
  public static final int mainbar_me_name = 2131165333;

  /**
   * 2131165334 is 0x7F070096, entry 150.
   */
  public static final int mainbar_news_name = 2131165334;

  /**
   * 2131165335 is 0x7F070097, entry 151. The mainbar_tag_ fields below use entries 445 to 449, so
   * a name and its tag never share an ID.
   */
  public static final int mainbar_subscribe_name = 2131165335;

  /**
   * Mixpanel tag name of discover page.
   */
  public static final int mainbar_tag_discover = 2131165629;

  /**
   * Mixpanel tag name of me page.
   */
  public static final int mainbar_tag_me = 2131165630;

  /**
   * Mixpanel tag name of news page.
   */
  public static final int mainbar_tag_news = 2131165631;

  /**
   * Mixpanel tag name of subscribe page.
   */
  public static final int mainbar_tag_subscribe = 2131165632;

  /**
   * Mixpanel tag name of video page.
   */
  public static final int mainbar_tag_video = 2131165633;

  /**
   * 2131165336 is 0x7F070098, entry 152. This closes the mainbar_*_name run.
   */
  public static final int mainbar_video_name = 2131165336;

  /**
   * "Night mode off"
   */
  public static final int menu_day_mode = 2131165337;

  /**
   * "Night mode on"
   */
  public static final int menu_night_mode = 2131165338;

  /**
   * 2131165233 is 0x7F070031, entry 49. It is the last of the low block that starts at entry 0,
   * and it sits right before about_contact.
   */
  public static final int messenger_send_button_text = 2131165233;

  /**
   * 2131165339 is 0x7F07009B, entry 155.
   */
  public static final int more_category = 2131165339;

  /**
   * 2131165340 is 0x7F07009C, entry 156.
   */
  public static final int more_news = 2131165340;

  /**
   * 2131165341 is 0x7F07009D, entry 157.
   */
  public static final int my_category = 2131165341;

  /**
   * 2131165342 is 0x7F07009E, entry 158.
   */
  public static final int my_news = 2131165342;

  /**
   * The host used to access name service.
   */
  public static final int name_service_host = 2131165634;

  /**
   * "Network bad,click to retry"
   */
  public static final int network_error_retry_later = 2131165521;

  /**
   * The news api host to fetch news.
   */
  public static final int news_api_host = 2131165635;

  /**
   * 2131165343 is 0x7F07009F, entry 159.
   */
  public static final int news_items_updated = 2131165343;

  /**
   * "No more city news,didn't get latest news"  ;
   */
  public static final int news_list_group_more = 2131165344;

  /**
   * list weather bar change city info.
   */
  public static final int news_list_header_change_city = 2131165345;

  /**
   * list weather update time  hour text.
   */
  public static final int news_list_time_stamp_hour_title = 2131165346;

  /**
   * list weather update time   minute text.
   */
  public static final int news_list_time_stamp_minute_title = 2131165347;

  /**
   * list weather update time now text.
   */
  public static final int news_list_time_stamp_now_title = 2131165348;

  /**
   * 2131165349 is 0x7F0700A5, entry 165.
   */
  public static final int news_loading = 2131165349;

  /**
   * "Nothing found , click do get something new";
   */
  public static final int news_local_empty_tips = 2131165522;

  /**
   * 2131165636 is 0x7F0701C4, entry 452. It is a separate ID from news_api_host (451) just before
   * it.
   */
  public static final int news_service_host = 2131165636;

  /**
   * "This video is broken, please upgrade to latest Facebook."
   */
  public static final int news_video_error = 2131165523;

  /**
   * The description of news video duration.
   */
  public static final int news_video_play_time = 2131165637;

  /**
   * "The text of button to show the next news item"
   */
  public static final int next = 2131165350;

  /**
   * "No ads right now"
   */
  public static final int no_ad = 2131165524;

  /**
   * Tips when the item is not available.
   */
  public static final int no_ad_buy_pro_version = 2131165567;

  /**
   * The package name of no ad pro version
   */
  public static final int no_ad_pro_version_packagename = 2131165638;

  /**
   * Tips of toast from SDK.
   */
  public static final int no_application_data = 2131165568;

  /**
   * The string used when news has no comments
   */
  public static final int no_comments = 2131165351;

  /**
   * 2131165525 is 0x7F070155, entry 341.
   */
  public static final int no_email_app = 2131165525;

  /**
   * "You can choose your favorite news from your recently news watched now."
   */
  public static final int no_favorites = 2131165352;

  /**
   * "Your finance tab has not followed."
   */
  public static final int no_finance_tab = 2131165526;

  /**
   * 2131165353 is 0x7F0700A9, entry 169.
   */
  public static final int no_latest_news = 2131165353;

  /**
   * Tips when no market is installed.
   */
  public static final int no_market_tips = 2131165354;

  /**
   * 2131165355 is 0x7F0700AB, entry 171.
   */
  public static final int no_more_category_tips = 2131165355;

  /**
   * The string used when no more comments are available
   */
  public static final int no_more_comments = 2131165356;

  /**
   * Tips when no valid token.
   */
  public static final int no_valid_token = 2131165569;

  /**
   * The content of notice center share app dialog.
   */
  public static final int notice_share_app_description = 2131165357;

  /**
   * The title of notice center share app dialog.
   */
  public static final int notice_share_app_title = 2131165358;

  /**
   * 2131165359 is 0x7F0700AF, entry 175. The olympic_ fields through line 1330 take consecutive
   * entries 175 to 191, matching their name order.
   */
  public static final int olympic_count_down_day = 2131165359;

  /**
   * 2131165360 is 0x7F0700B0, entry 176.
   */
  public static final int olympic_count_down_hour = 2131165360;

  /**
   * 2131165361 is 0x7F0700B1, entry 177.
   */
  public static final int olympic_count_down_min = 2131165361;

  /**
   * 2131165362 is 0x7F0700B2, entry 178.
   */
  public static final int olympic_count_down_more_news = 2131165362;

  /**
   * 2131165363 is 0x7F0700B3, entry 179.
   */
  public static final int olympic_count_down_sec = 2131165363;

  /**
   * 2131165364 is 0x7F0700B4, entry 180.
   */
  public static final int olympic_count_down_title = 2131165364;

  /**
   * 2131165365 is 0x7F0700B5, entry 181.
   */
  public static final int olympic_medal_all_news = 2131165365;

  /**
   * 2131165366 is 0x7F0700B6, entry 182.
   */
  public static final int olympic_medal_bronze = 2131165366;

  /**
   * 2131165367 is 0x7F0700B7, entry 183.
   */
  public static final int olympic_medal_country = 2131165367;

  /**
   * 2131165368 is 0x7F0700B8, entry 184.
   */
  public static final int olympic_medal_gold = 2131165368;

  /**
   * 2131165369 is 0x7F0700B9, entry 185.
   */
  public static final int olympic_medal_more_news = 2131165369;

  /**
   * 2131165370 is 0x7F0700BA, entry 186.
   */
  public static final int olympic_medal_ranking = 2131165370;

  /**
   * 2131165371 is 0x7F0700BB, entry 187.
   */
  public static final int olympic_medal_ranking_title = 2131165371;

  /**
   * 2131165372 is 0x7F0700BC, entry 188.
   */
  public static final int olympic_medal_silver = 2131165372;

  /**
   * 2131165373 is 0x7F0700BD, entry 189.
   */
  public static final int olympic_medal_table = 2131165373;

  /**
   * 2131165374 is 0x7F0700BE, entry 190.
   */
  public static final int olympic_medal_update_time = 2131165374;

  /**
   * 2131165375 is 0x7F0700BF, entry 191. This is the last of the olympic_ run.
   */
  public static final int olympic_slogan = 2131165375;

  /**
   * News item description, means "num page(s)"
   */
  public static final int page_count = 2131165639;

  /**
   * Parse push application id
   */
  public static final int parse_push_application_id = 2131165640;

  /**
   * Parse push client key
   */
  public static final int parse_push_client_key = 2131165641;

  /**
   * Parse server app id.
   */
  public static final int parse_server_app_id = 2131165642;

  /**
   * Parse push server base URL
   */
  public static final int parse_server_base_url = 2131165643;

  /**
   * Parse server client key.
   */
  public static final int parse_server_client_key = 2131165644;

  /**
   * Parse push gcm sender id.
   */
  public static final int parse_server_gcm_sender_id = 2131165645;

  /**
   * "Political statement"
   */
  public static final int political_declare = 2131165527;

  /**
   * "Post"
   */
  public static final int post = 2131165376;

  /**
   * 2131165377 is 0x7F0700C1, entry 193.
   */
  public static final int post_comment_success = 2131165377;

  /**
   * 2131165570 is 0x7F070182, entry 386. It is far from post_comment_success, despite the adjacent
   * names.
   */
  public static final int posting_canceled = 2131165570;

  /**
   * "Setting screen preferences for exit guide"
   */
  public static final int pref_exit_guide = 2131165378;

  /**
   * "Decide whether to hide the navigation bar"
   */
  public static final int pref_hint_auto_hide_bar = 2131165379;

  /**
   * Setting screen preferences
   */
  public static final int pref_landscape_mode = 2131165380;

  /**
   * Setting screen preferences
   */
  public static final int pref_notification_sound = 2131165381;

  /**
   * Setting screen preferences
   */
  public static final int pref_title_about = 2131165382;

  /**
   * Setting screen preferences
   */
  public static final int pref_title_auto_hide_bar = 2131165383;

  /**
   * Setting screen preferences
   */
  public static final int pref_title_check_update = 2131165384;

  /**
   * Setting screen preferences
   */
  public static final int pref_title_edition = 2131165385;

  /**
   * "Set the loading mode of news images"
   */
  public static final int pref_title_image_load_mode = 2131165386;

  /**
   * "Privacy Policy"
   */
  public static final int pref_title_privacy_policy = 2131165571;

  /**
   * Setting screen preferences
   */
  public static final int pref_title_push_notification = 2131165387;

  /**
   * "Terms of Use"
   */
  public static final int pref_title_terms_of_use = 2131165388;

  /**
   * 2131165389 is 0x7F0700CD, entry 205. It is a distinct ID from text_zoom_default_value (483).
   */
  public static final int pref_title_text_zoom = 2131165389;

  /**
   * Setting screen preferences
   */
  public static final int pref_title_wipe_cache = 2131165390;

  /**
   * Setting screen preferences
   */
  public static final int pref_wipe_cache_confirm_hint = 2131165391;

  /**
   * "Previous"
   */
  public static final int previous = 2131165392;

  /**
   * "Privacy Policy"
   */
  public static final int privacy_policy = 2131165646;

  /**
   * 2131165393 is 0x7F0700D1, entry 209.
   */
  public static final int pull_down_for_recommend = 2131165393;

  /**
   * 2131165647 is 0x7F0701CF, entry 463. The pull_to_refresh_ labels hold consecutive entries 463
   * to 465.
   */
  public static final int pull_to_refresh_pull_label = 2131165647;

  /**
   * 2131165648 is 0x7F0701D0, entry 464.
   */
  public static final int pull_to_refresh_refreshing_label = 2131165648;

  /**
   * 2131165649 is 0x7F0701D1, entry 465.
   */
  public static final int pull_to_refresh_release_label = 2131165649;

  /**
   * 2131165650 is 0x7F0701D2, entry 466. It is consecutive with push_api_url (467), push_app_id
   * (468) and push_app_key (469) below.
   */
  public static final int push_api_host = 2131165650;

  /**
   * Push api url.
   */
  public static final int push_api_url = 2131165651;

  /**
   * Push app id.
   */
  public static final int push_app_id = 2131165652;

  /**
   * Push app key.
   */
  public static final int push_app_key = 2131165653;

  /**
   * 2131165394 is 0x7F0700D2, entry 210. The push_close_dialog_ fields hold entries 210 to 213.
   */
  public static final int push_close_dialog_content = 2131165394;

  /**
   * 2131165395 is 0x7F0700D3, entry 211.
   */
  public static final int push_close_dialog_negative = 2131165395;

  /**
   * 2131165396 is 0x7F0700D4, entry 212.
   */
  public static final int push_close_dialog_positive = 2131165396;

  /**
   * 2131165397 is 0x7F0700D5, entry 213.
   */
  public static final int push_close_dialog_title = 2131165397;

  /**
   * 2131165654 is 0x7F0701D6, entry 470. It directly follows push_app_key.
   */
  public static final int push_service_cometd_host = 2131165654;

  /**
   * 2131165398 is 0x7F0700D6, entry 214.
   */
  public static final int quick_share = 2131165398;

  /**
   * "Share Success"
   */
  public static final int quick_share_success = 2131165399;

  /**
   * "OK,Let's Rate Us"
   */
  public static final int rate_guide = 2131165400;

  /**
   * 2131165401 is 0x7F0700D9, entry 217.
   */
  public static final int rate_us = 2131165401;

  /**
   * "see more city news"
   */
  public static final int read_more_city_news = 2131165402;

  /**
   * "see more finance news"
   */
  public static final int read_more_finance_news = 2131165528;

  /**
   * 2131165403 is 0x7F0700DB, entry 219.
   */
  public static final int read_more_news_from = 2131165403;

  /**
   * "see more weather info"
   */
  public static final int read_more_weather_info = 2131165404;

  /**
   * Reading the original news
   */
  public static final int read_original = 2131165405;

  /**
   * "Manage Categories"
   */
  public static final int rearrange_category = 2131165406;

  /**
   * "Tap the button by entering your subscription settings to add"
   */
  public static final int recommend_guide_hint = 2131165407;

  /**
   * 2131165408 is 0x7F0700E0, entry 224.
   */
  public static final int recommend_subscription_title = 2131165408;

  /**
   * The host used to record installed app.
   */
  public static final int record_installed_host = 2131165655;

  /**
   * The url used to record installed app.
   */
  public static final int record_installed_url = 2131165656;

  /**
   * 2131165409 is 0x7F0700E1, entry 225.
   */
  public static final int refresh_hint_refresh = 2131165409;

  /**
   * 2131165410 is 0x7F0700E2, entry 226.
   */
  public static final int refresh_hint_title = 2131165410;

  /**
   * 2131165411 is 0x7F0700E3, entry 227. As a string resource, any rate it holds comes back as
   * text and needs parsing.
   */
  public static final int refresh_rate = 2131165411;

  /**
   * 2131165412 is 0x7F0700E4, entry 228.
   */
  public static final int related_news = 2131165412;

  /**
   * 2131165413 is 0x7F0700E5, entry 229.
   */
  public static final int related_subscription_title = 2131165413;

  /**
   * 2131165414 is 0x7F0700E6, entry 230.
   */
  public static final int remove = 2131165414;

  /**
   * 2131165415 is 0x7F0700E7, entry 231. It is a different ID from delete_favorite_success (87).
   */
  public static final int remove_favorite_success = 2131165415;

  /**
   * 2131165416 is 0x7F0700E8, entry 232. It is a different ID from added_to_subscriptions (59).
   */
  public static final int removed_from_subscriptions = 2131165416;

  /**
   * 2131165417 is 0x7F0700E9, entry 233.
   */
  public static final int reply_notification = 2131165417;

  /**
   * Content description for a reply comment icon. Talkback will read this to users.
   * eg. Talkback will read this to the user in an array cursor navigation.
   */
  public static final int reply_title = 2131165418;

  /**
   * "Replying to"
   */
  public static final int reply_to = 2131165419;

  /**
   * 2131165420 is 0x7F0700EC, entry 236. It precedes report_failed, report_success and
   * report_title at 237 to 239.
   */
  public static final int report_description = 2131165420;

  /**
   * "Failed to report"
   */
  public static final int report_failed = 2131165421;

  /**
   * "Report submitted"
   */
  public static final int report_success = 2131165422;

  /**
   * "Report"
   */
  public static final int report_title = 2131165423;

  /**
   * The text of confirm view.
   */
  public static final int retry = 2131165572;

  /**
   * "Search"
   */
  public static final int search_hint = 2131165424;

  /**
   * Search hot topics label
   */
  public static final int search_hot_topics = 2131165425;

  /**
   * "Cannot find news with keywords %s";
   */
  public static final int search_no_result = 2131165426;

  /**
   * Search recent histiory label
   */
  public static final int search_recent_histiory = 2131165427;

  /**
   * The mail to address.
   */
  public static final int send_email_mail_to = 2131165657;

  /**
   * "Add to home screen"
   */
  public static final int send_to_desktop = 2131165428;

  /**
   * The content of server notice dialog.
   */
  public static final int server_notice_content = 2131165429;

  /**
   * The link of server notice dialog.
   */
  public static final int server_notice_link = 2131165430;

  /**
   * The title of server notice dialog.
   */
  public static final int server_notice_title = 2131165431;

  /**
   * The explain of setting image load mode.
   */
  public static final int setting_image_load_mode_explain = 2131165432;

  /**
   * The content of dialog displayed when setting push status.
   */
  public static final int setting_push_explain_content = 2131165433;

  /**
   * "Settings"
   */
  public static final int settings = 2131165434;

  /**
   * "Share"
   */
  public static final int share = 2131165435;

  /**
   * "I've been using Top Stories app to read news!Very Cool!";
   */
  public static final int share_app_content = 2131165436;

  /**
   * "Great app recommendation";
   */
  public static final int share_app_subject = 2131165437;

  /**
   * "Share the app with you friends directly"
   */
  public static final int share_app_title = 2131165438;

  /**
   * Share application url.
   */
  public static final int share_app_url = 2131165439;

  /**
   * Download content to Share
   */
  public static final int share_detail_download_app_url = 2131165658;

  /**
   * 2131165440 is 0x7F070100, entry 256. This is the first entry needing the third hex digit.
   */
  public static final int share_download_app_content = 2131165440;

  /**
   * 2131165441 is 0x7F070101, entry 257. It is separate from share_detail_download_app_url (474).
   */
  public static final int share_download_app_content_in_detail = 2131165441;

  /**
   * "Failed to share"
   */
  public static final int share_failed = 2131165442;

  /**
   * Share icon image tag
   */
  public static final int share_icon_image_tag = 2131165529;

  /**
   * 2131165443 is 0x7F070103, entry 259.
   */
  public static final int share_not_install_app = 2131165443;

  /**
   * "Email"
   */
  public static final int share_platform_email = 2131165530;

  /**
   * "Weibo"
   */
  public static final int share_platform_sina_weibo = 2131165531;

  /**
   * "Share successfully"
   */
  public static final int share_success = 2131165444;

  /**
   * "WeChat"
   */
  public static final int share_wechat = 2131165532;

  /**
   * "WeChat Moments"
   */
  public static final int share_wechatmoments = 2131165533;

  /**
   * 2131165445 is 0x7F070105, entry 261.
   */
  public static final int share_write_a_post = 2131165445;

  /**
   * Tips of toast from SDK.
   */
  public static final int sharing_failed = 2131165534;

  /**
   * "Sign in"
   */
  public static final int sign_in = 2131165446;

  /**
   * "Sign in and comment to benefit from benefits!"
   */
  public static final int sign_in_content = 2131165447;

  /**
   * "Sign in failed"
   */
  public static final int sign_in_failed = 2131165448;

  /**
   * "To use this feature, you need to log in first"
   */
  public static final int sign_in_title = 2131165449;

  /**
   * "Connect with Facebook"
   */
  public static final int sign_in_with_facebook = 2131165450;

  /**
   * "Connect with Google"
   */
  public static final int sign_in_with_google = 2131165451;

  /**
   * The text of OK sign in button.
   */
  public static final int sign_in_with_ok = 2131165535;

  /**
   * "Connect with Twitter"
   */
  public static final int sign_in_with_twitter = 2131165452;

  /**
   * "Connect with VK"
   */
  public static final int sign_in_with_vk = 2131165453;

  /**
   * "Sign out"
   */
  public static final int sign_out = 2131165454;

  /**
   * "Sign out"
   */
  public static final int sign_out_confirm = 2131165455;

  /**
   * "Are you sure to sign out?"
   */
  public static final int sign_out_confirm_text = 2131165456;

  /**
   * "Go to app store"
   */
  public static final int silent_app_go = 2131165457;

  /**
   * Silent application tips.
   */
  public static final int silent_app_title = 2131165458;

  /**
   * Content description of the status bar icon upon new notifications.
   */
  public static final int status_bar_notification_info_overflow = 2131165659;

  /**
   * 2131165660 is 0x7F0701DC, entry 476.
   */
  public static final int store_picture_message = 2131165660;

  /**
   * 2131165661 is 0x7F0701DD, entry 477. It is consecutive with the message field above.
   */
  public static final int store_picture_title = 2131165661;

  /**
   * "Failed to add subscription source"
   */
  public static final int subscribe_failed = 2131165459;

  /**
   * "My Subscriptions"
   */
  public static final int subscribe_title = 2131165460;

  /**
   * "Unable to load news from your subscripitions"
   */
  public static final int subscribed_source_news_no_result_tips = 2131165461;

  /**
   * "Your subscription tab here"
   */
  public static final int subscription_guide_tips = 2131165462;

  /**
   * "Your subscription will be removed. Click the subscribe button on the bottom of the news
   * detail page to cancel."
   */
  public static final int subscription_toast_guide_string = 2131165463;

  /**
   * "Try now"
   */
  public static final int subscription_unlock_account_button_text = 2131165464;

  /**
   * "Bind your account"
   */
  public static final int subscription_unlock_account_tips = 2131165465;

  /**
   * "Enter here"
   */
  public static final int subscription_unlock_email_button_text = 2131165466;

  /**
   * 2131165467 is 0x7F07011B, entry 283. The subscription_unlock_ fields run consecutively from
   * 280 to 288.
   */
  public static final int subscription_unlock_email_tips = 2131165467;

  /**
   * "Follow us"
   */
  public static final int subscription_unlock_follow_tips = 2131165468;

  /**
   * 2131165469 is 0x7F07011D, entry 285.
   */
  public static final int subscription_unlock_success_button_text = 2131165469;

  /**
   * "Read the original text at the source site"
   */
  public static final int subscription_unlock_success_tips = 2131165470;

  /**
   * "Read the news"
   */
  public static final int subscription_unlock_success_title = 2131165471;

  /**
   * "Unlock this news"
   */
  public static final int subscription_unlock_title = 2131165472;

  /**
   * Tips of toast from SDK.
   */
  public static final int suggest_canceled = 2131165573;

  /**
   * 2131165473 is 0x7F070121, entry 289. The tag_ fields hold entries 289 to 292.
   */
  public static final int tag_choice = 2131165473;

  /**
   * 2131165474 is 0x7F070122, entry 290.
   */
  public static final int tag_hot = 2131165474;

  /**
   * 2131165475 is 0x7F070123, entry 291.
   */
  public static final int tag_recommend = 2131165475;

  /**
   * 2131165476 is 0x7F070124, entry 292.
   */
  public static final int tag_top = 2131165476;

  /**
   * 2131165536 is 0x7F070160, entry 352.
   */
  public static final int temperature_unit = 2131165536;

  /**
   * 2131165662 is 0x7F0701DE, entry 478.
   */
  public static final int terms_url = 2131165662;

  /**
   * 2131165663 is 0x7F0701DF, entry 479. The test_metrics_dump_ fields hold entries 479 to 482.
   */
  public static final int test_metrics_dump_failed_database_closed = 2131165663;

  /**
   * 2131165664 is 0x7F0701E0, entry 480.
   */
  public static final int test_metrics_dump_failed_exception = 2131165664;

  /**
   * 2131165665 is 0x7F0701E1, entry 481.
   */
  public static final int test_metrics_dump_start = 2131165665;

  /**
   * 2131165666 is 0x7F0701E2, entry 482.
   */
  public static final int test_metrics_dump_success = 2131165666;

  /**
   * 2131165667 is 0x7F0701E3, entry 483. Because it is a string resource, its default reaches code
   * as text from getString, and numeric use requires parsing it.
   */
  public static final int text_zoom_default_value = 2131165667;

  /**
   * "You can't remove default source。"
   */
  public static final int toast_cannot_add_source = 2131165477;

  /**
   * The url used to track app ads campaign.
   */
  public static final int track_campaign_url = 2131165668;

  /**
   * The Twitter appkey.
   */
  public static final int twitter_app_key = 2131165669;

  /**
   * The Twitter app secret.
   */
  public static final int twitter_app_secret = 2131165670;

  /**
   * The Twitter callback url.
   */
  public static final int twitter_callback_url = 2131165671;

  /**
   * The text of Twitter follow us link.
   */
  public static final int twitter_follow_us_link = 2131165574;

  /**
   * The twitter host.
   */
  public static final int twitter_host = 2131165672;

  /**
   * Umeng api key.
   */
  public static final int umeng_api_key = 2131165673;

  /**
   * 2131165478 is 0x7F070126, entry 294.
   */
  public static final int un_subscribe = 2131165478;

  /**
   * The description about the title of 'Settings'.
   */
  public static final int user_preferences_description = 2131165479;

  /**
   * 2131165480 is 0x7F070128, entry 296. It sits between user_preferences_description (295) and
   * user_preferences_skip (297).
   */
  public static final int user_preferences_finish = 2131165480;

  /**
   * "Next time"
   */
  public static final int user_preferences_skip = 2131165481;

  /**
   * The title of 'Settings'.
   */
  public static final int user_preferences_title = 2131165482;

  /**
   * 2131165583 is 0x7F07018F, entry 399.
   */
  public static final int video_gfw_hint = 2131165583;

  /**
   * "Swipe to adjust screen brightness"
   */
  public static final int video_guide_brightness = 2131165483;

  /**
   * "Swipe to adjust playback progress"
   */
  public static final int video_guide_progress = 2131165484;

  /**
   * "Swipe to adjust volume"
   */
  public static final int video_guide_volume = 2131165485;

  /**
   * "Top Stories News Video"
   */
  public static final int video_title = 2131165486;

  /**
   * The button used to view all big image url.
   */
  public static final int view_all_big_image = 2131165487;

  /**
   * 2131165537 is 0x7F070161, entry 353.
   */
  public static final int vip = 2131165537;

  /**
   * 2131165538 is 0x7F070162, entry 354.
   */
  public static final int vip_tips = 2131165538;

  /**
   * The tips to comfire VK.
   */
  public static final int vk_enter_captcha_text = 2131165575;

  /**
   * The VK name.
   */
  public static final int vk_name = 2131165576;

  /**
   * 2131165577 is 0x7F070189, entry 393. The vk_ text fields hold entries 391 to 397, while
   * vk_our_group_id is at 490.
   */
  public static final int vk_new_message_text = 2131165577;

  /**
   * 2131165578 is 0x7F07018A, entry 394.
   */
  public static final int vk_new_post_settings = 2131165578;

  /**
   * Our group ID in VK.
   */
  public static final int vk_our_group_id = 2131165674;

  /**
   * 2131165579 is 0x7F07018B, entry 395. It is a different ID from retry (388).
   */
  public static final int vk_retry = 2131165579;

  /**
   * The text of send message in VK.
   */
  public static final int vk_send = 2131165580;

  /**
   * The text of share in VK.
   */
  public static final int vk_share = 2131165581;

  /**
   * 2131165539 is 0x7F070163, entry 355.
   */
  public static final int wechat_client_inavailable = 2131165539;

  /**
   * Title shown at the whats new view.
   */
  public static final int whats_new_default_title = 2131165488;

  /**
   * "You can change this feature in settings which is at the bottom of home menu"
   */
  public static final int whats_new_guide_toast = 2131165489;

  /**
   * The text of OK button on the whats new view.
   */
  public static final int whats_new_ok_button_text = 2131165490;

  /**
   * WhatsApp name.
   */
  public static final int whatsapp_showword = 2131165540;

  /**
   * "See more events on the city channel"
   */
  public static final int widget_item_to_read_more = 2131165491;

  /**
   * "This widget is not available on this version of Android."
   */
  public static final int widget_no_version_tips = 2131165492;

  /**
   * "Clearing %.1f MB"
   */
  public static final int wipe_cache_progress = 2131165493;

  /**
   * "Done"
   */
  public static final int wipe_cache_success = 2131165494;

  /**
   * "Write a comment..."
   */
  public static final int write_comment = 2131165495;
}
