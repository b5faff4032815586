/*
 * Forwards plugin calls to Firebase Crashlytics: breadcrumb log messages, typed custom keys and a
 * deliberate test crash. Creating the plugin switches collection on, and each setter reads "key"
 * and "value" from the options and answers success with no data.
 */
package com.telveto.pm.plugins;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

public class FirebaseCrashlyticsPlugin extends Plugin
{
    public FirebaseCrashlyticsPlugin() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    public void log(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        String message = options.getString("event");
        FirebaseCrashlytics.getInstance().log(message);
        pluginResult.success();
    }

    public void setString(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        String key = options.getString("key");
        String value = options.getString("value");
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        pluginResult.success();
    }

    public void setBool(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        String key = options.getString("key");
        String value = options.getString("value");
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text, or
        // null, becomes false.
        FirebaseCrashlytics.getInstance().setCustomKey(key, Boolean.parseBoolean(value));
        pluginResult.success();
    }

    public void setInt(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        String key = options.getString("key");
        int value = options.getInteger("value");
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        pluginResult.success();
    }

    public void setFloat(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        String key = options.getString("key");
        Double value = options.getDouble("value");
        // The value is read as a double and narrowed to float, so precision beyond float range is
        // lost.
        FirebaseCrashlytics.getInstance().setCustomKey(key, value.floatValue());
        pluginResult.success();
    }

    /**
     * Throws an uncaught exception on a new thread to produce a real crash report; the result is
     * never answered.
     */
    public void testCrash(PluginOption option, PluginResult result)
    {
        new Thread() {
            public void run() {
                throw new RuntimeException("Test Crash");
            }
        }.start();
    }
}
