package com.synoza.app;

public final class R {

    private R() {}

    /* ================= layout ================= */
    public static final class layout {
        public static int activity_main = 2131427356;
        public static int item_quick_tool = 2131427375;
        public static int sheet_quick_tools = 2131427436;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {}
    }

    /* ================= id ================= */
    public static final class id {
        public static int bottomBar = 2131230807;
        public static int bottomNavContainer = 2131230808;
        public static int btnRetry = 2131230810;
        public static int imgToolIcon = 2131230918;
        public static int offlineView = 2131231011;
        public static int progressBar = 2131231044;
        public static int rootLayout = 2131231056;
        public static int sheetToolsContainer = 2131231082;
        public static int swipeRefresh = 2131231115;
        public static int tvSheetRoleSub = 2131231165;
        public static int tvSheetRoleTitle = 2131231166;
        public static int tvToolSubtitle = 2131231167;
        public static int tvToolTitle = 2131231168;
        public static int webView = 2131231181;

        private id() {}
    }

    /* ================= drawable ================= */
    public static final class drawable {
        public static int bg_chip = 2131165305;
        public static int bg_chip_active = 2131165306;
        public static int bg_role_pill = 2131165307;
        public static int bg_section_card = 2131165308;
        public static int bg_sheet_top = 2131165309;
        public static int bg_social_circle = 2131165310;
        public static int bg_tool_icon = 2131165311;

        /* icons */
        public static int header_logo = 2131165325;
        public static int ic_bell = 2131165327;
        public static int ic_bookmark = 2131165328;
        public static int ic_chat = 2131165335;
        public static int ic_dashboard = 2131165338;
        public static int ic_facebook = 2131165339;
        public static int ic_globe = 2131165340;
        public static int ic_group = 2131165341;
        public static int ic_home = 2131165342;
        public static int ic_info = 2131165343;
        public static int ic_list = 2131165345;
        public static int ic_logout = 2131165346;
        public static int ic_mail = 2131165350;
        public static int ic_more = 2131165351;
        public static int ic_newspaper = 2131165356;
        public static int ic_plus = 2131165357;
        public static int ic_refresh = 2131165358;
        public static int ic_share = 2131165360;
        public static int ic_text_size = 2131165361;
        public static int ic_tools = 2131165362;
        public static int ic_user = 2131165363;
        public static int ic_wifi_off = 2131165364;
        public static int ic_youtube = 2131165365;

        private drawable() {}
    }

    /* ================= color ================= */
    public static final class color {
        public static int bp_bg = 2131034145;
        public static int bp_border = 2131034146;
        public static int bp_green = 2131034147;
        public static int bp_muted = 2131034148;
        public static int bp_navy = 2131034149;
        public static int bp_red = 2131034150;
        public static int bp_surface = 2131034151;
        public static int bp_text = 2131034152;

        public static int ic_launcher_background = 2131034215;

        private color() {}
    }

    /* ================= style ================= */
    public static final class style {
        public static int Theme_SynoZa = 2131755553;

        private style() {}
    }

    /* ================= string ================= */
    public static final class string {
        public static int app_name = 2131689500;

        public static int offline_subtitle = 2131689627;
        public static int offline_title = 2131689628;
        public static int retry_btn = 2131689634;

        private string() {}
    }

    /* ================= xml ================= */
    public static final class xml {
        public static int file_paths = 2131886080;

        private xml() {}
    }
}
