// Stand-in for the Facebook SDK's FacebookSdk: logs the settings the app makes. On a phone the SDK's
// start-up provider hands it the application; here it is the process's current application.
package com.facebook;

import android.app.ActivityThread;
import android.app.Application;
import android.util.Log;

import java.util.Arrays;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    static Application getApplicationContext() {
        return ActivityThread.currentApplication();
    }

    public static void setAutoInitEnabled(boolean flag) {
        Log.d(TAG, "setAutoInitEnabled " + flag);
    }

    public static void fullyInitialize() {
        Log.d(TAG, "fullyInitialize");
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
        Log.d(TAG, "setAutoLogAppEventsEnabled " + flag);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean flag) {
        Log.d(TAG, "setAdvertiserIDCollectionEnabled " + flag);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        Log.d(TAG, "setDataProcessingOptions " + Arrays.toString(options) + " " + country + " " + state);
    }
}
