/*
 * Exposes Firebase Analytics to plugin calls (event logging, screen name, user id and user
 * properties) and also fetches a Firebase Installations token. onActivityCreate obtains the
 * FirebaseAnalytics instance and turns collection off, and init later turns it on, so nothing is
 * collected before init. Every method except getInstallToken uses that instance, so each needs
 * onActivityCreate to have run first.
 */
package com.telveto.pm.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyticsPlugin extends Plugin {

    private FirebaseAnalytics _firebaseAnalytics;

    /**
     * getToken(true) forces a fresh installation token, which is answered as {token}; on failure
     * the task exception's localized message is the error.
     */
    public void getInstallToken(PluginOption o, PluginResult pluginResult) throws Exception {
        FirebaseInstallations.getInstance().getToken(true)
                .addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                    public void onComplete(Task<InstallationTokenResult> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            try {
                                JSONObject token = new JSONObject();

                                token.put("token", task.getResult().getToken());

                                pluginResult.success(token);
                            } catch (JSONException e) {
                                pluginResult.error(e.getLocalizedMessage());
                            }
                        } else {
                            pluginResult.error(task.getException().getLocalizedMessage());
                        }
                    }
                });
    }

    public void init(PluginOption o, PluginResult pluginResult) throws Exception {
        _firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        pluginResult.success();
    }

    /**
     * Only String, Integer, Double and Float values are copied into the Bundle. Values of any
     * other type are skipped without notice: for params {name: "a", done: true}, only name is
     * logged, because a Boolean matches no branch.
     */
    public void logEvent(PluginOption o, PluginResult pluginResult) throws Exception {
        String event = o.getString("event");
        Bundle bundle = new Bundle();

        // With no params option, or a null map, the event is logged with an empty Bundle.
        if (o.has("params")) {
            Map<String, Object> params = o.getObject("params");

            if (params != null) {
                for (Map.Entry<String, Object> pair : params.entrySet()) {
                    String key = pair.getKey();
                    Object value = pair.getValue();

                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (Double) value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, (Float) value);
                    }
                }
            }
        }

        _firebaseAnalytics.logEvent(event, bundle);

        pluginResult.success();
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        _firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // Collection starts disabled here and is enabled only by init, so events before init are
        // not collected.
        _firebaseAnalytics.setAnalyticsCollectionEnabled(false);
    }

    public void setScreenName(PluginOption o, PluginResult pluginResult) throws Exception {
        String name = o.getString("screenName");
        String clazz = o.getString("screenClass");

        // The current activity is the screen that the name and class are attached to.
        _firebaseAnalytics.setCurrentScreen(getActivity(), name, clazz);

        pluginResult.success();
    }

    public void setUserId(PluginOption o, PluginResult pluginResult) throws Exception {
        String id = o.getString("userId");

        _firebaseAnalytics.setUserId(id);

        pluginResult.success();
    }

    /**
     * Both key and value are read as strings and passed to Firebase unchanged.
     */
    public void setUserProperty(PluginOption o, PluginResult pluginResult) throws Exception {
        String name = o.getString("key");
        String value = o.getString("value");

        _firebaseAnalytics.setUserProperty(name, value);

        pluginResult.success();
    }

}
