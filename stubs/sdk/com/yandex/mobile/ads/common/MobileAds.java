// Stand-in for the Yandex Mobile Ads SDK's MobileAds: logs the user consent it is given.
package com.yandex.mobile.ads.common;

import android.util.Log;

public class MobileAds {
    public static void setUserConsent(boolean consent) {
        Log.i("YandexMobileAds", "user consent " + consent);
    }
}
