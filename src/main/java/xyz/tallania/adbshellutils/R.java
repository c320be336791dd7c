package xyz.tallania.adbshellutils;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int purple_200 = 2131034867;
        public static int purple_500 = 2131034868;
        public static int purple_700 = 2131034869;
        public static int teal_200 = 2131034882;
        public static int teal_700 = 2131034883;
        public static int white = 2131034886;

        private color() {
        }
    }

    public static final class drawable {
        public static int btn_primary = 2131165310;
        public static int btn_secondary = 2131165315;
        public static int ic_launcher_background = 2131165325;
        public static int ic_launcher_foreground = 2131165326;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_load_config = 2131230818;
        public static int config_list_layout = 2131230843;
        public static int connect_shizuku = 2131230845;
        public static int execute_result = 2131230901;
        public static int judge_permission = 2131230950;
        public static int request_permission = 2131231082;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_AdbShellUtils = 2131755531;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {
        }
    }
}
