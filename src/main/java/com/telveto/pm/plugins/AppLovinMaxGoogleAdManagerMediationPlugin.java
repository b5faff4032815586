/*
 * Has no behaviour of its own: init reports success straight away and nothing else is done.
 */
package com.telveto.pm.plugins;

import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

public class AppLovinMaxGoogleAdManagerMediationPlugin extends Plugin {

    public void init(final PluginOption option, final PluginResult pluginResult) throws Exception {
        pluginResult.success();
    }
}
