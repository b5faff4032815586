package com.telveto.pm.plugins.GooglePlayGames;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int game_services_oauth_client_id = 0x7f1200f1;

        public static int game_services_project_id = 0x7f1200f2;
    }
}
