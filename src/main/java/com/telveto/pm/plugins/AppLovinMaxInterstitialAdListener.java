/*
 * Settles one plugin result from interstitial events. A listener made by loadInterstitialAd
 * succeeds on load, and one made by showInterstitialAd succeeds on hide with the inherited
 * _adRevenue object. Load or display failures report the SDK message as an error.
 */
package com.telveto.pm.plugins;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.telveto.pm.PluginResult;

public class AppLovinMaxInterstitialAdListener extends AppLovinMaxBaseAdListener implements MaxAdListener {

    public AppLovinMaxInterstitialAdListener(final PluginResult pluginResult) {
        super(pluginResult);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        _pluginResult.success();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {}

    @Override
    public void onAdClicked(MaxAd ad) {}

    @Override
    public void onAdHidden(MaxAd ad) {
        _pluginResult.success(_adRevenue);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        _pluginResult.error(error.getMessage());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        _pluginResult.error(error.getMessage());
    }
}
