/*
 * Receives banner events from AppLovin MAX and settles the plugin result bound to one loadBanner
 * call. It reports success once the banner is loaded and an error with the SDK message on a load
 * or display failure; the other callbacks are ignored. getShowResult hands back the inherited
 * _adRevenue object and replaces it with an empty one, so each showBanner reports only the revenue
 * recorded since the previous show.
 */
package com.telveto.pm.plugins;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.telveto.pm.PluginResult;

import org.json.JSONObject;

public class AppLovinMaxBannerAdListener extends AppLovinMaxBaseAdListener implements MaxAdViewAdListener {

    public AppLovinMaxBannerAdListener(final PluginResult pluginResult) {
        super(pluginResult);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        _pluginResult.success();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {}

    @Override
    public void onAdExpanded(MaxAd ad) {}

    @Override
    public void onAdCollapsed(MaxAd ad) {}

    @Override
    public void onAdClicked(MaxAd ad) {}

    @Override
    public void onAdHidden(MaxAd ad) {}

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        _pluginResult.error(error.getMessage());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        _pluginResult.error(error.getMessage());
    }

    public JSONObject getShowResult() {
        JSONObject result = _adRevenue;
        _adRevenue = new JSONObject();
        return result;
    }
}
