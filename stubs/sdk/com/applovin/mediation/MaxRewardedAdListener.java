// Stand-in for the AppLovin MAX SDK's MaxRewardedAdListener: a rewarded ad's callbacks.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
