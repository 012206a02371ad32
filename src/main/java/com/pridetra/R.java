package com.pridetra;

public final class R {
    public static final class drawable {
        public static final int icon = 0x7f0200b9;
    }
    public static final class string {
        public static final int app_name = 0x7f0604a2;
        public static final int achievements_not_available = 0x7f0604a3;
        public static final int leaderboards_not_available = 0x7f0604a4;
        public static final int signin_other_error = 0x7f0604a5;
        public static final int sign_in_failed = 0x7f0604a6;
        public static final int app_misconfigured = 0x7f0604a7;
        public static final int license_failed = 0x7f0604a8;
        public static final int unknown_error = 0x7f0604a9;
        public static final int logout_confirm_title = 0x7f0604aa;
        public static final int logout_confirm_confirm = 0x7f0604ab;
        public static final int logout_confirm_cancel = 0x7f0604ac;
    }
}
