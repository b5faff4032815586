// Stand-in helper for the AppLovin MAX SDK's full-screen ads (not an SDK class): MaxInterstitialAd and
// MaxRewardedAd load at once, from the main looper; a show runs displayed, one paid impression, the
// reward hook, then hidden, and leaves the ad no longer ready.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

abstract class FullscreenAd {
    private final String adUnitId;
    private final double revenue;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    FullscreenAd(String adUnitId, double revenue) {
        this.adUnitId = adUnitId;
        this.revenue = revenue;
    }

    void listen(MaxAdListener listener) {
        this.listener = listener;
    }

    void reward(MaxAd ad) {
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdLoaded(new MaxAd(adUnitId, "AppLovin", revenue));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        ready = false;
        final MaxAdListener shown = listener;
        final MaxAdRevenueListener paid = revenueListener;
        final MaxAd ad = new MaxAd(adUnitId, "AppLovin", revenue);
        new Handler(Looper.getMainLooper()).post(() -> {
            shown.onAdDisplayed(ad);
            if (paid != null) paid.onAdRevenuePaid(ad);
            reward(ad);
            shown.onAdHidden(ad);
        });
    }
}
