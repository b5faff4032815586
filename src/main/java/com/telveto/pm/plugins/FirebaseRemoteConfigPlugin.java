/*
 * Wraps Firebase Remote Config. init gets the instance and applies optional defaults and fetch
 * settings, fetch downloads and activates values, and the four typed getters answer {key, value}
 * objects. The getters use _firebaseRemoteConfig without a null check, so they need init to have
 * run first; fetch instead reports an error when init has not run.
 */
package com.telveto.pm.plugins;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

import org.json.JSONObject;

public class FirebaseRemoteConfigPlugin extends Plugin {

    private FirebaseRemoteConfig _firebaseRemoteConfig;

    /**
     * Shared by the four getters so that each one answers with the same {key, value} shape.
     */
    private void success(PluginResult pluginResult, String key, Object value) throws Exception {
        JSONObject result = new JSONObject();

        result.put("key", key);
        result.put("value", value);

        pluginResult.success(result);
    }

    public void fetch(PluginOption o, PluginResult pluginResult) throws Exception {
        if (_firebaseRemoteConfig != null) {
            _firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        public void onComplete(Task<Boolean> task) {
                            // Succeeds whether or not new values were activated, since the task's
                            // Boolean result is ignored; only a failed task is an error.
                            if (task.isSuccessful()) {
                                pluginResult.success();
                            } else {
                                pluginResult.error();
                            }
                        }
                    });
        } else {
            pluginResult.error();
        }
    }

    public void getBoolean(PluginOption o, PluginResult pluginResult) throws Exception {
        String key = o.getString("key");
        boolean value = _firebaseRemoteConfig.getBoolean(key);

        success(pluginResult, key, value);
    }

    public void getDouble(PluginOption o, PluginResult pluginResult) throws Exception {
        String key = o.getString("key");
        double value = _firebaseRemoteConfig.getDouble(key);

        success(pluginResult, key, value);
    }

    public void getInteger(PluginOption o, PluginResult pluginResult) throws Exception {
        String key = o.getString("key");
        // Read with getLong, so the value comes back as a 64-bit integer.
        long value = _firebaseRemoteConfig.getLong(key);

        success(pluginResult, key, value);
    }

    public void getString(PluginOption o, PluginResult pluginResult) throws Exception {
        String key = o.getString("key");
        String value = _firebaseRemoteConfig.getString(key);

        success(pluginResult, key, value);
    }

    public void init(PluginOption o, PluginResult pluginResult) throws Exception {
        _firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // setDefaultsAsync is not awaited, so success can be reported before the defaults are in
        // place.
        if (o.has("defaults")) {
            _firebaseRemoteConfig.setDefaultsAsync(o.getObject("defaults"));
        }

        // fetchTimeout defaults to 60 seconds, and fetchInterval to 12 * 3600 = 43200 seconds (12
        // hours), the minimum time between fetches that actually reach the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(o.getInteger("fetchTimeout", 60))
                .setMinimumFetchIntervalInSeconds(o.getInteger("fetchInterval", 12 * 3600))
                .build();

        _firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        pluginResult.success();
    }

}
