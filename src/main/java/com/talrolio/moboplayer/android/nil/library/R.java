package com.talrolio.moboplayer.android.nil.library;

public final class R {
    public static final class array {
        public static final int expend_video_format = 2131165184;
        public static final int ext_audio_format = 2131165185;
    }
    public static final class color {
        public static final int black = 2131230722;
        public static final int seekbar_bg_color = 2131230720;
        public static final int seekbar_progress_bg_color = 2131230721;
        public static final int white = 2131230723;
    }
    public static final class drawable {
        public static final int float_window_close = 2130837567;
        public static final int float_window_enlarger = 2130837568;
        public static final int float_window_logo = 2130837569;
        public static final int float_window_maximize = 2130837570;
        public static final int float_window_maximize_1 = 2130837571;
        public static final int float_window_maximize_2 = 2130837572;
        public static final int float_window_pause = 2130837573;
        public static final int float_window_play = 2130837574;
        public static final int float_window_smaller = 2130837575;
        public static final int ic_launcher = 2130837598;
        public static final int mobo_video_default = 2130837626;
        public static final int player_window_music_bg = 2130837639;
        public static final int progress = 2130837641;
        public static final int progress_image = 2130837642;
        public static final int seekbar_style = 2130837649;
        public static final int videoplay_progress_thumb_normal = 2130837900;
    }
    public static final class id {
        public static final int bottom_layout = 2131493083;
        public static final int bottom_play = 2131493084;
        public static final int bottom_progress = 2131493085;
        public static final int loading = 2131493086;
        public static final int player_window_bg = 2131493075;
        public static final int subtitle_view = 2131493082;
        public static final int top_close = 2131493081;
        public static final int top_decrease = 2131493080;
        public static final int top_entrance = 2131493078;
        public static final int top_increase = 2131493079;
        public static final int top_layout = 2131493076;
        public static final int top_logo = 2131493077;
    }
    public static final class layout {
        public static final int float_window_layout = 2130903081;
    }
    public static final class string {
        public static final int app_name = 2131296256;
        public static final int player_file_plaied_failed = 2131296257;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
    }
}
