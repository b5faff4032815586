// Stand-in for the IronSource Ads SDK's IronSourceAds: logs the consent it is given.
package com.unity3d.ironsourceads;

import android.util.Log;

public class IronSourceAds {
    public static void setConsent(boolean consent) {
        Log.i("IronSourceAds", "consent " + consent);
    }
}
