package com.cyralin.components.push;

public final class R {
    private R() {
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
        private bool() {
        }
    }
    public static final class attr {
        public static final int font = 0x7f0300cc;
        public static final int fontProviderAuthority = 0x7f0300ce;
        public static final int fontProviderCerts = 0x7f0300cf;
        public static final int fontProviderFetchStrategy = 0x7f0300d0;
        public static final int fontProviderFetchTimeout = 0x7f0300d1;
        public static final int fontProviderPackage = 0x7f0300d2;
        public static final int fontProviderQuery = 0x7f0300d3;
        public static final int fontStyle = 0x7f0300d4;
        public static final int fontWeight = 0x7f0300d5;

        private attr() {
        }
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f0500d9;
        public static final int notification_icon_bg_color = 0x7f0500da;
        public static final int notification_material_background_media_default_color = 0x7f0500db;
        public static final int primary_text_default_material_dark = 0x7f0500e0;
        public static final int ripple_material_light = 0x7f0500e6;
        public static final int secondary_text_default_material_dark = 0x7f0500e7;
        public static final int secondary_text_default_material_light = 0x7f0500e8;
        public static final int upsdk_black = 0x7f050142;
        public static final int upsdk_blue_text_007dff = 0x7f050143;
        public static final int upsdk_category_button_select_pressed = 0x7f050144;
        public static final int upsdk_category_button_select_stroke = 0x7f050145;
        public static final int upsdk_white = 0x7f050146;
        private color() {
        }
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f06004b;
        public static final int compat_button_inset_vertical_material = 0x7f06004c;
        public static final int compat_button_padding_horizontal_material = 0x7f06004d;
        public static final int compat_button_padding_vertical_material = 0x7f06004e;
        public static final int compat_control_corner_material = 0x7f06004f;
        public static final int notification_action_icon_size = 0x7f0600a7;
        public static final int notification_action_text_size = 0x7f0600a8;
        public static final int notification_big_circle_margin = 0x7f0600a9;
        public static final int notification_content_margin_start = 0x7f0600aa;
        public static final int notification_large_icon_height = 0x7f0600ab;
        public static final int notification_large_icon_width = 0x7f0600ac;
        public static final int notification_main_column_padding_top = 0x7f0600ad;
        public static final int notification_media_narrow_margin = 0x7f0600ae;
        public static final int notification_right_icon_size = 0x7f0600af;
        public static final int notification_right_side_padding_top = 0x7f0600b0;
        public static final int notification_small_icon_background_padding = 0x7f0600b1;
        public static final int notification_small_icon_size_as_large = 0x7f0600b2;
        public static final int notification_subtext_size = 0x7f0600b3;
        public static final int notification_top_pad = 0x7f0600b4;
        public static final int notification_top_pad_large_text = 0x7f0600b5;
        public static final int upsdk_dialog_content_size = 0x7f0600d0;
        public static final int upsdk_dialog_subtitle_size = 0x7f0600d1;
        private dimen() {
        }
    }
    public static final class drawable {
        public static final int components_ic_push = 0x7f0700cc;
        public static final int notification_action_background = 0x7f070297;
        public static final int notification_bg = 0x7f070298;
        public static final int notification_bg_low = 0x7f070299;
        public static final int notification_bg_low_normal = 0x7f07029a;
        public static final int notification_bg_low_pressed = 0x7f07029b;
        public static final int notification_bg_normal = 0x7f07029c;
        public static final int notification_bg_normal_pressed = 0x7f07029d;
        public static final int notification_icon_background = 0x7f07029e;
        public static final int notification_template_icon_bg = 0x7f07029f;
        public static final int notification_template_icon_low_bg = 0x7f0702a0;
        public static final int notification_tile_bg = 0x7f0702a1;
        public static final int notify_panel_notification_icon_bg = 0x7f0702a2;
        private drawable() {
        }
    }
    public static final class id {
        public static final int action0 = 0x7f080010;
        public static final int action_container = 0x7f080018;
        public static final int action_divider = 0x7f08001a;
        public static final int action_image = 0x7f08001b;
        public static final int action_text = 0x7f080021;
        public static final int actions = 0x7f080022;
        public static final int async = 0x7f080056;
        public static final int blocking = 0x7f080063;
        public static final int cancel_action = 0x7f080073;
        public static final int chronometer = 0x7f080085;
        public static final int components_push_notification_large_icon = 0x7f08008e;
        public static final int components_push_notification_ll_title = 0x7f08008f;
        public static final int components_push_notification_rl_large_icon = 0x7f080090;
        public static final int components_push_notification_root = 0x7f080091;
        public static final int components_push_notification_small_icon = 0x7f080092;
        public static final int components_push_notification_text = 0x7f080093;
        public static final int components_push_notification_time = 0x7f080094;
        public static final int components_push_notification_title = 0x7f080095;
        public static final int end_padder = 0x7f0800e7;
        public static final int forever = 0x7f080108;
        public static final int icon = 0x7f08011d;
        public static final int icon_group = 0x7f08011e;
        public static final int info = 0x7f08012c;
        public static final int italic = 0x7f08012e;
        public static final int line1 = 0x7f08030d;
        public static final int line3 = 0x7f08030f;
        public static final int media_actions = 0x7f080349;
        public static final int normal = 0x7f08035d;
        public static final int notification_background = 0x7f08035e;
        public static final int notification_main_column = 0x7f080360;
        public static final int notification_main_column_container = 0x7f080361;
        public static final int right_icon = 0x7f08039a;
        public static final int right_side = 0x7f08039b;
        public static final int status_bar_latest_event_content = 0x7f08040f;
        public static final int text = 0x7f080420;
        public static final int text2 = 0x7f080421;
        public static final int time = 0x7f080430;
        public static final int title = 0x7f080431;
        private id() {
        }
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f090004;
        public static final int status_bar_notification_info_maxnum = 0x7f09000f;
        private integer() {
        }
    }
    public static final class layout {
        public static final int components_push_layout_logic = 0x7f0a003f;
        public static final int components_push_layout_notification_view = 0x7f0a0040;
        public static final int components_push_layout_transparent = 0x7f0a0041;
        public static final int notification_action = 0x7f0a0142;
        public static final int notification_action_tombstone = 0x7f0a0143;
        public static final int notification_media_action = 0x7f0a0144;
        public static final int notification_media_cancel_action = 0x7f0a0145;
        public static final int notification_template_big_media = 0x7f0a0148;
        public static final int notification_template_big_media_custom = 0x7f0a0149;
        public static final int notification_template_big_media_narrow = 0x7f0a014a;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a014b;
        public static final int notification_template_custom_big = 0x7f0a014c;
        public static final int notification_template_icon_group = 0x7f0a014d;
        public static final int notification_template_lines_media = 0x7f0a014e;
        public static final int notification_template_media = 0x7f0a014f;
        public static final int notification_template_media_custom = 0x7f0a0150;
        public static final int notification_template_part_chronometer = 0x7f0a0151;
        public static final int notification_template_part_time = 0x7f0a0152;
        private layout() {
        }
    }
    public static final class raw {
        public static final int keep = 0x7f0c0000;
        private raw() {
        }
    }
    public static final class string {
        public static final int components_push_time_afternoon = 0x7f0d0097;
        public static final int components_push_time_morning = 0x7f0d0098;
        public static final int connect_server_fail_prompt_toast = 0x7f0d009a;
        public static final int getting_message_fail_prompt_toast = 0x7f0d00be;
        public static final int hms_abort = 0x7f0d00c3;
        public static final int hms_abort_message = 0x7f0d00c4;
        public static final int hms_bindfaildlg_message = 0x7f0d00c5;
        public static final int hms_bindfaildlg_title = 0x7f0d00c6;
        public static final int hms_cancel = 0x7f0d00c7;
        public static final int hms_check_failure = 0x7f0d00c8;
        public static final int hms_check_no_update = 0x7f0d00c9;
        public static final int hms_checking = 0x7f0d00ca;
        public static final int hms_confirm = 0x7f0d00cb;
        public static final int hms_download_failure = 0x7f0d00cc;
        public static final int hms_download_no_space = 0x7f0d00cd;
        public static final int hms_download_retry = 0x7f0d00ce;
        public static final int hms_downloading = 0x7f0d00cf;
        public static final int hms_downloading_loading = 0x7f0d00d0;
        public static final int hms_downloading_new = 0x7f0d00d1;
        public static final int hms_gamebox_name = 0x7f0d00d2;
        public static final int hms_install = 0x7f0d00d3;
        public static final int hms_install_message = 0x7f0d00d4;
        public static final int hms_retry = 0x7f0d00d6;
        public static final int hms_update = 0x7f0d00d7;
        public static final int hms_update_message = 0x7f0d00d8;
        public static final int hms_update_message_new = 0x7f0d00d9;
        public static final int hms_update_title = 0x7f0d00da;
        public static final int no_available_network_prompt_toast = 0x7f0d0169;
        public static final int status_bar_notification_info_overflow = 0x7f0d01e8;
        public static final int third_app_dl_cancel_download_prompt_ex = 0x7f0d01f2;
        public static final int third_app_dl_install_failed = 0x7f0d01f3;
        public static final int third_app_dl_sure_cancel_download = 0x7f0d01f4;
        public static final int upsdk_app_dl_installing = 0x7f0d0230;
        public static final int upsdk_app_download_info_new = 0x7f0d0231;
        public static final int upsdk_app_size = 0x7f0d0232;
        public static final int upsdk_app_version = 0x7f0d0233;
        public static final int upsdk_cancel = 0x7f0d0234;
        public static final int upsdk_checking_update_prompt = 0x7f0d0235;
        public static final int upsdk_choice_update = 0x7f0d0236;
        public static final int upsdk_detail = 0x7f0d0238;
        public static final int upsdk_install = 0x7f0d023a;
        public static final int upsdk_ota_app_name = 0x7f0d023c;
        public static final int upsdk_ota_cancel = 0x7f0d023d;
        public static final int upsdk_ota_force_cancel_new = 0x7f0d023e;
        public static final int upsdk_ota_notify_updatebtn = 0x7f0d023f;
        public static final int upsdk_ota_title = 0x7f0d0240;
        public static final int upsdk_update_check_no_new_version = 0x7f0d0245;
        public static final int upsdk_updating = 0x7f0d0246;
        private string() {
        }
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0e010b;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e010c;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0e010d;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e010e;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0e010f;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0e0110;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e0111;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0e0112;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e0113;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0e0114;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0190;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e0191;
        public static final int upsdkDlDialog = 0x7f0e01c2;
        private style() {
        }
    }
    public static final class styleable {
        public static final int[] FontFamily = {0x7f0300ce, 0x7f0300cf, 0x7f0300d0, 0x7f0300d1, 0x7f0300d2, 0x7f0300d3};
        public static final int[] FontFamilyFont = {0x1010532, 0x1010533, 0x101053f, 0x7f0300cc, 0x7f0300d4, 0x7f0300d5};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        private styleable() {
        }
    }
}
