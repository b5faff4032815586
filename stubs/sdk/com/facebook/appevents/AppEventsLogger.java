// Stand-in for the Facebook SDK's AppEventsLogger: logs each app event and purchase through
// android.util.Log instead of sending it to Facebook.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, new Bundle());
    }

    public void logEvent(String eventName, Bundle parameters) {
        final Map<String, Object> params = new TreeMap<>();
        // A null bundle throws here, while the Facebook SDK's logEvent accepts null parameters.
        for (String key : parameters.keySet()) params.put(key, parameters.get(key));
        Log.i(TAG, eventName + " " + params);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "purchase " + purchaseAmount.doubleValue() + " " + currency.getCurrencyCode());
    }
}
