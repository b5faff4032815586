// Stand-in for the Play Games Services v2 SDK's PlayGames: hands out the sign-in and players
// clients of the activity's application, once PlayGamesSdk.initialize has run for it.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

public final class PlayGames {
    private static Context _initialized(Activity activity) {
        final Context application = activity.getApplicationContext();
        if (!PlayGamesSdk.players.containsKey(application))
            throw new IllegalStateException("PlayGamesSdk.initialize was not called");
        return application;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(_initialized(activity));
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(_initialized(activity));
    }
}
