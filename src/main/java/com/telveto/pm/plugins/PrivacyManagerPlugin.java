/*
 * Declares the four calls a privacy plugin answers: init, requesting consent, reading the privacy
 * status and showing consent, each reporting through its PluginResult.
 */
package com.telveto.pm.plugins;

import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

public abstract class PrivacyManagerPlugin extends Plugin {
    public abstract void init(PluginOption option, PluginResult result) throws Exception;

    public abstract void requestPrivacyConsent(PluginOption option, PluginResult result) throws Exception;

    public abstract void getPrivacyStatus(PluginOption option, PluginResult result) throws Exception;

    public abstract void showPrivacyConsent(PluginOption option, PluginResult result) throws Exception;
}
