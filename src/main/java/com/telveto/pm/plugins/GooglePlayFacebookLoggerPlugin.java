/*
 * Logs checkout and purchase events to the Facebook app events logger by listening for the local
 * broadcasts that GooglePlayInAppPurchasePlugin sends. The EVENT_INIT receiver creates the logger,
 * and the other two receivers use it, so the purchase plugin's init broadcast has to arrive before
 * either purchase broadcast.
 */
package com.telveto.pm.plugins;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.telveto.pm.Plugin;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.Locale;

public class GooglePlayFacebookLoggerPlugin extends Plugin {

    /**
     * Created only when the EVENT_INIT broadcast is received, not when the activity is created.
     */
    private AppEventsLogger _logger;
    private boolean _receiversRegistered = false;

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // LocalBroadcastManager is application-wide: the receivers registered for the first
        // activity serve a recreated one too, so they are registered once.
        if (_receiversRegistered) return;
        _receiversRegistered = true;

        LocalBroadcastManager
                .getInstance(activity)
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Built from the current activity at the time of the broadcast, so it is
                        // replaced each time the purchase plugin's init broadcasts again.
                        _logger = AppEventsLogger.newLogger(getActivity());
                    }
                }, new IntentFilter(GooglePlayInAppPurchasePlugin.EVENT_INIT));

        LocalBroadcastManager
                .getInstance(activity)
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        _logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT);
                    }
                }, new IntentFilter(GooglePlayInAppPurchasePlugin.EVENT_PURCHASE_INITIATED));

        LocalBroadcastManager
                .getInstance(activity)
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // These defaults apply only until the try block replaces them. If parsing
                        // throws, price stays 0 while currency may already hold the code taken
                        // from the intent.
                        Number price = 0;
                        Currency currency = Currency.getInstance(Locale.getDefault());
                        try {
                            currency = Currency.getInstance(intent.getStringExtra("currency"));
                            // The currency formatter follows the default locale's number style,
                            // and its currency is set from the intent. For example, under en_US
                            // with currency "USD", the price "$1.99" parses to 1.99.
                            NumberFormat format = NumberFormat.getCurrencyInstance();
                            format.setCurrency(currency);
                            price = format.parse(intent.getStringExtra("price"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        _logger.logPurchase(new BigDecimal(price.doubleValue()), currency);
                    }
                }, new IntentFilter(GooglePlayInAppPurchasePlugin.EVENT_PURCHASE_COMPLETE));

    }

}
