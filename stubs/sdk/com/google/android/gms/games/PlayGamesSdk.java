// Stand-in for the Play Games Services v2 SDK's PlayGamesSdk: initialize readies the SDK for the
// application, with nobody signed in, and no Play Games client is handed out before it. Keeps the
// signed-in player per application.
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public final class PlayGamesSdk {
    // Application -> the signed-in player, null while nobody is signed in
    static final Map<Context, Player> players = new WeakHashMap<>();

    public static void initialize(Context context) {
        players.putIfAbsent(context.getApplicationContext(), null);
        Log.i("PlayGamesSdk", "initialized");
    }
}
