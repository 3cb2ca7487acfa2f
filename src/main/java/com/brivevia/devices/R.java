package com.brivevia.devices;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int dialog_bg = 2131230879;
        public static final int register_bg_gray = 2131231087;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_start_register = 2131296412;
        public static final int ed_register_1 = 2131296541;
        public static final int ed_register_2 = 2131296542;
        public static final int ed_register_3 = 2131296543;
        public static final int ed_register_4 = 2131296544;
        public static final int txt_machine_1 = 2131297219;
        public static final int txt_machine_2 = 2131297220;
        public static final int txt_machine_3 = 2131297221;
        public static final int txt_machine_4 = 2131297222;
    }

    public static final class layout {
        private layout() {
        }

        public static final int show_registration_dialog = 2131493118;
    }

    public static final class raw {
        private raw() {
        }

        public static final int diagnosecode = 2131689474;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755239;
    }

    public static final class style {
        private style() {
        }

        public static final int MyDialog = 2131820790;
    }
}
