/*
 * Settles one plugin result from rewarded-ad events. A listener made by loadRewardedAd succeeds on
 * load. One made by showRewardedAd records whether the user was rewarded; when the ad is hidden,
 * it succeeds with the inherited _adRevenue object only if so, and otherwise reports an error with
 * no message. Load or display failures report the SDK message.
 */
package com.telveto.pm.plugins;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.telveto.pm.PluginResult;

public class AppLovinMaxRewardedAdListener extends AppLovinMaxBaseAdListener implements MaxRewardedAdListener {

    /**
     * Starts false in each new listener, and each show creates a new one, so a reward from an
     * earlier show never carries over.
     */
    private boolean _isUserRewarded = false;

    public AppLovinMaxRewardedAdListener(final PluginResult pluginResult) {
        super(pluginResult);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {}

    @Override
    public void onAdClicked(MaxAd ad) {}

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) { _isUserRewarded = true; }

    @Override
    public void onAdLoaded(MaxAd ad) {
        _pluginResult.success();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        if (_isUserRewarded) {
            _pluginResult.success(_adRevenue);
        }
        else {
            _pluginResult.error();
        }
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
