/*
 * Plugin whose init reports success through the result at once, without reading the given option.
 */
package com.telveto.pm.plugins;

import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

public class GooglePlayServicesAdsIdentifierPlugin extends Plugin {
    public void init(final PluginOption pluginOption, final PluginResult pluginResult) throws Exception {
        pluginResult.success();
    }
}
