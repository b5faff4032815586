// Stand-in for the Adjust SDK's Adjust entry point (the Adjust servers can't be had here): keeps the
// config it is started with, holds what is tracked while offline (or paused, unless sending in the
// background is on) and sends it once it may; sending means it is logged with the app token. The adid
// and the Google advertising id are each made once and then kept in the app's preferences.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static boolean offline;
    private static boolean paused;
    private static final List<String> held = new ArrayList<>();

    public static void initSdk(AdjustConfig adjustConfig) {
        // A new application is a new process: nothing is held from before it
        if (config == null || config.context.getApplicationContext() != adjustConfig.context.getApplicationContext()) {
            held.clear();
            paused = false;
        }
        config = adjustConfig;
        Log.i(TAG, "Started for app token " + config.appToken + " (" + config.environment + ")" + (offline ? ", offline" : ""));
        sendHeld();
    }

    public static void switchToOfflineMode() {
        offline = true;
        Log.i(TAG, "Offline: tracking is held");
    }

    public static void switchBackToOnlineMode() {
        offline = false;
        Log.i(TAG, "Online");
        sendHeld();
    }

    public static void onPause() {
        paused = true;
        Log.i(TAG, "Paused");
    }

    public static void onResume() {
        paused = false;
        Log.i(TAG, "Resumed");
        sendHeld();
    }

    public static void trackEvent(AdjustEvent event) {
        track(event.toString());
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        track(adRevenue.toString());
    }

    public static void getGoogleAdId(Context context, final OnGoogleAdIdReadListener listener) {
        final String id = kept(context, "gps_adid");
        new Handler(Looper.getMainLooper()).post(() -> listener.onGoogleAdIdRead(id));
    }

    public static void getAdid(final OnAdidReadListener listener) {
        final String adid = config == null ? null : kept(config.context, "adid").replace("-", "");
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdidRead(adid));
    }

    private static void track(String what) {
        if (config == null) {
            Log.e(TAG, "SDK not started, dropped: " + what);
            return;
        }
        held.add(what);
        sendHeld();
    }

    private static void sendHeld() {
        if (config == null || offline || (paused && !config.sendInBackground)) return;
        for (String what : held) Log.i(TAG, "Sent for app token " + config.appToken + ": " + what);
        held.clear();
    }

    private static synchronized String kept(Context context, String key) {
        final SharedPreferences preferences = context.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE);
        String value = preferences.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            preferences.edit().putString(key, value).apply();
        }
        return value;
    }
}
