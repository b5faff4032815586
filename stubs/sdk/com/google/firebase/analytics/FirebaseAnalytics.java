// Stand-in for Firebase Analytics' FirebaseAnalytics (the Firebase servers can't be had here): one
// instance per application. While collection is on it keeps the user id and user properties it is
// given and collects each event with them, that is writes it to the log; while collection is off
// nothing is collected.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;
    private final Context application;
    private boolean collectionEnabled = true;
    private String userId;
    private final Map<String, String> userProperties = new TreeMap<>();

    private FirebaseAnalytics(Context application) {
        this.application = application;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "Analytics collection " + (enabled ? "enabled" : "disabled"));
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) return;
        Log.i(TAG, "Logging event: name=" + name + ", params=" + params + ", user id=" + userId + ", user properties=" + userProperties);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        final Bundle screen = new Bundle();
        screen.putString("screen_name", screenName);
        screen.putString("screen_class", screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName());
        logEvent("screen_view", screen);
    }

    public void setUserId(String id) {
        if (!collectionEnabled) return;
        userId = id;
        Log.i(TAG, "Setting user id: " + id);
    }

    public void setUserProperty(String name, String value) {
        if (!collectionEnabled) return;
        if (value == null) userProperties.remove(name);
        else userProperties.put(name, value);
        Log.i(TAG, "Setting user property: " + name + "=" + value);
    }
}
