/*
 * Wraps a loaded InterstitialAd for the shared AdHolder base, forwarding each paid event to
 * setAdRevenue and answering the unit id and adapter name from the ad itself.
 */
package com.telveto.pm.plugins;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdInterstitialHolder extends AdHolder<InterstitialAd> {

    public AdInterstitialHolder(InterstitialAd interstitialAd) {
        super(interstitialAd);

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
    protected String getMediationAdapterClassName() {
        // Reads the adapter that served this ad from the ad's response info.
        return _ad.getResponseInfo().getMediationAdapterClassName();
    }
}
