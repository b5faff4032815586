// Stand-in for the AppLovin MAX SDK's MaxAdFormat: the banner format and its adaptive size, 50 dp high
// on phones and 90 dp on screens at least 728 dp wide.
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();

    private MaxAdFormat() {
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        return new AppLovinSdkUtils.Size(context.getResources().getConfiguration().screenWidthDp >= 728 ? 90 : 50);
    }
}
