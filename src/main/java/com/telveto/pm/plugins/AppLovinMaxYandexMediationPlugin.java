/*
 * Passes the user's consent choice to the Yandex mobile ads SDK. When the activity is created, it
 * registers a receiver for AppLovinMaxPlugin.EVENT_INIT. AppLovinMaxPlugin.init broadcasts that
 * action synchronously with a "consent" extra before starting the MAX SDK, so the consent is set
 * before mediation starts. init here only reports success.
 */
package com.telveto.pm.plugins;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;
import com.yandex.mobile.ads.common.MobileAds;

public class AppLovinMaxYandexMediationPlugin extends Plugin {
    private boolean _receiverRegistered = false;

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // LocalBroadcastManager is application-wide: the receiver registered for the first activity
        // serves a recreated one too, so it is registered once.
        if (_receiverRegistered) return;
        _receiverRegistered = true;
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Consent counts as false when the intent carries no "consent" extra.
                MobileAds.setUserConsent(intent.getBooleanExtra("consent", false));
            }
        }, new IntentFilter(AppLovinMaxPlugin.EVENT_INIT));
    }

    public void init(final PluginOption option, final PluginResult pluginResult) throws Exception {
        pluginResult.success();
    }
}
