/*
 * Declares the two calls an app-update plugin answers: checking for an update and starting one,
 * each answering through its PluginResult.
 */
package com.telveto.pm.plugins;

import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

public abstract class AppUpdateManagerPlugin extends Plugin {
    public abstract void hasAppUpdate(PluginOption option, PluginResult result) throws Exception;

    public abstract void startAppUpdate(PluginOption option, PluginResult result) throws Exception;
}
