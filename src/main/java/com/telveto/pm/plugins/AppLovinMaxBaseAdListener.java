package com.telveto.pm.plugins;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.telveto.pm.PluginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the call's PluginResult and collects the revenue of paid impressions under the keys that
 * AdjustPlugin.trackAdRevenue reads, so a show's answer can be passed to Adjust unchanged.
 */
public abstract class AppLovinMaxBaseAdListener implements MaxAdRevenueListener {

    protected final PluginResult _pluginResult;
    protected JSONObject _adRevenue = new JSONObject();

    public AppLovinMaxBaseAdListener(final PluginResult pluginResult) {
        _pluginResult = pluginResult;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        try {
            _adRevenue.put("source", "applovin_max_sdk");
            _adRevenue.put("amount", ad.getRevenue());
            // MAX reports revenue in US dollars.
            _adRevenue.put("currency", "USD");
            _adRevenue.put("adUnitId", ad.getAdUnitId());
            _adRevenue.put("network", ad.getNetworkName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
