// Stand-in for Firebase Crashlytics: keeps the log lines and custom keys it is given and catches
// uncaught exceptions. While collection is on, each crash is reported, that is written to the log with
// the keys and log lines; then the handler that was there before runs (or the stack trace is printed).
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;
    private volatile boolean collectionEnabled = true;
    private final Map<String, Object> keys = new TreeMap<>();
    private final List<String> logs = new ArrayList<>();

    private FirebaseCrashlytics() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            report(thread, e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            } else {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                e.printStackTrace();
            }
        });
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void log(String message) {
        logs.add(message);
    }

    public void setCustomKey(String key, String value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, int value) {
        putKey(key, value);
    }

    public void setCustomKey(String key, float value) {
        putKey(key, value);
    }

    private synchronized void putKey(String key, Object value) {
        keys.put(key, value);
    }

    private synchronized void report(Thread thread, Throwable e) {
        if (!collectionEnabled) return;
        Log.e(TAG, "Crash report: " + e + " on thread " + thread.getName() + ", keys " + keys + ", log " + logs);
    }
}
