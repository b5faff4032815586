/*
 * Wraps a loaded RewardedAd for the shared AdHolder base, forwarding each paid event to
 * setAdRevenue, and adds a reward flag that starts false and changes only through
 * setUserEarnedReward.
 */
package com.telveto.pm.plugins;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdRewardedHolder extends AdHolder<RewardedAd> {
    /**
     * Nothing in this class sets this true, so the reward callback must call setUserEarnedReward
     * for it to change.
     */
    private boolean _isUserEarnedReward;

    public AdRewardedHolder(RewardedAd rewardedAd) {
        super(rewardedAd);

        _isUserEarnedReward = false;

        _ad.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                setAdRevenue(adValue);
            }
        });
    }

    @Override
    protected String getAdUnitId() {
        return _ad.getAdUnitId();
    }

    @Override
    public String getMediationAdapterClassName() {
        return _ad.getResponseInfo().getMediationAdapterClassName();
    }

    public boolean isUserEarnedReward() {
        return _isUserEarnedReward;
    }

    public void setUserEarnedReward(boolean userEarnedReward) {
        this._isUserEarnedReward = userEarnedReward;
    }
}
