package android.arch.persistence.room.testing;

public final class R {

    public static final class attr {
        public static final int font = 2130837659;
        public static final int fontProviderAuthority = 2130837661;
        public static final int fontProviderCerts = 2130837662;
        public static final int fontProviderFetchStrategy = 2130837663;
        public static final int fontProviderFetchTimeout = 2130837664;
        public static final int fontProviderPackage = 2130837665;
        public static final int fontProviderQuery = 2130837666;
        public static final int fontStyle = 2130837667;
        public static final int fontWeight = 2130837668;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968669;
        public static final int notification_icon_bg_color = 2130968670;
        public static final int ripple_material_light = 2130968689;
        public static final int secondary_text_default_material_light = 2130968694;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034188;
        public static final int compat_button_inset_vertical_material = 2131034189;
        public static final int compat_button_padding_horizontal_material = 2131034190;
        public static final int compat_button_padding_vertical_material = 2131034191;
        public static final int compat_control_corner_material = 2131034192;
        public static final int notification_action_icon_size = 2131034214;
        public static final int notification_action_text_size = 2131034215;
        public static final int notification_big_circle_margin = 2131034216;
        public static final int notification_content_margin_start = 2131034217;
        public static final int notification_large_icon_height = 2131034218;
        public static final int notification_large_icon_width = 2131034219;
        public static final int notification_main_column_padding_top = 2131034220;
        public static final int notification_media_narrow_margin = 2131034221;
        public static final int notification_right_icon_size = 2131034222;
        public static final int notification_right_side_padding_top = 2131034223;
        public static final int notification_small_icon_background_padding = 2131034224;
        public static final int notification_small_icon_size_as_large = 2131034225;
        public static final int notification_subtext_size = 2131034226;
        public static final int notification_top_pad = 2131034227;
        public static final int notification_top_pad_large_text = 2131034228;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099810;
        public static final int notification_bg = 2131099811;
        public static final int notification_bg_low = 2131099812;
        public static final int notification_bg_low_normal = 2131099813;
        public static final int notification_bg_low_pressed = 2131099814;
        public static final int notification_bg_normal = 2131099815;
        public static final int notification_bg_normal_pressed = 2131099816;
        public static final int notification_icon_background = 2131099817;
        public static final int notification_template_icon_bg = 2131099818;
        public static final int notification_template_icon_low_bg = 2131099819;
        public static final int notification_tile_bg = 2131099820;
        public static final int notify_panel_notification_icon_bg = 2131099821;
    }

    public static final class id {
        public static final int action_container = 2131165209;
        public static final int action_divider = 2131165211;
        public static final int action_image = 2131165212;
        public static final int action_text = 2131165218;
        public static final int actions = 2131165219;
        public static final int async = 2131165228;
        public static final int blocking = 2131165235;
        public static final int chronometer = 2131165248;
        public static final int forever = 2131165277;
        public static final int icon = 2131165336;
        public static final int icon_group = 2131165337;
        public static final int info = 2131165343;
        public static final int italic = 2131165345;
        public static final int line1 = 2131165353;
        public static final int line3 = 2131165354;
        public static final int normal = 2131165370;
        public static final int notification_background = 2131165371;
        public static final int notification_main_column = 2131165372;
        public static final int notification_main_column_container = 2131165373;
        public static final int right_icon = 2131165389;
        public static final int right_side = 2131165390;
        public static final int text = 2131165443;
        public static final int text2 = 2131165444;
        public static final int time = 2131165449;
        public static final int title = 2131165450;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131230725;
    }

    public static final class layout {
        public static final int notification_action = 2131296302;
        public static final int notification_action_tombstone = 2131296303;
        public static final int notification_template_custom_big = 2131296310;
        public static final int notification_template_icon_group = 2131296311;
        public static final int notification_template_part_chronometer = 2131296315;
        public static final int notification_template_part_time = 2131296316;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131492984;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558669;
        public static final int TextAppearance_Compat_Notification_Info = 2131558670;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558672;
        public static final int TextAppearance_Compat_Notification_Time = 2131558675;
        public static final int TextAppearance_Compat_Notification_Title = 2131558677;
        public static final int Widget_Compat_NotificationActionContainer = 2131558791;
        public static final int Widget_Compat_NotificationActionText = 2131558792;
    }

    public static final class styleable {
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
    }
}
