package com.telveto.pm.plugins.Facebook;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int facebook_app_id = 0x7f1200eb;
    }
}
