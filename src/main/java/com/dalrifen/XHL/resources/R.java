package com.dalrifen.XHL.resources;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 0x7f020054;
        public static final int qk_game_load01 = 0x7f02005f;
        public static final int qk_game_load02 = 0x7f020060;
        public static final int qk_game_load03 = 0x7f020061;
        public static final int qk_game_load04 = 0x7f020062;
        public static final int qk_game_load05 = 0x7f020063;
        public static final int qk_game_load06 = 0x7f020064;
        public static final int qk_game_load07 = 0x7f020065;
        public static final int qk_game_load08 = 0x7f020066;
        public static final int qk_game_loadbg = 0x7f020067;
        public static final int qk_game_loading = 0x7f020068;
    }
    public static final class id {
        public static final int qk_img_loading = 0x7f0a006d;
    }
    public static final class layout {
        public static final int qk_game_view_loading = 0x7f03002a;
    }
    public static final class style {
        public static final int qk_game_style_loading = 0x7f070160;
    }
}
