// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: keeps the defaults and settings it is
// given. There is no server, so fetchAndActivate completes and activates nothing new, and the value in
// force for a key is its default, converted to the type asked for, or the type's static default.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * The settings only go into this log line, and no fetch is made. In the SDK, a fetch within
     * the minimum interval is answered from its cache.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        Log.i(TAG, "Fetch (timeout " + settings.fetchTimeoutInSeconds + " s, minimum interval "
                + settings.minimumFetchIntervalInSeconds + " s): no server, nothing new activated");
        return Tasks.forResult(false);
    }

    public boolean getBoolean(String key) {
        final String value = value(key);
        return value != null && TRUE_VALUES.contains(value.toLowerCase());
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(value(key));
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        final String value = value(key);
        return value != null ? value : "";
    }

    private synchronized String value(String key) {
        return defaults.get(key);
    }
}
