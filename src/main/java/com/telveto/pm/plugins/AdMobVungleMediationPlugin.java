package com.telveto.pm.plugins;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telveto.pm.Plugin;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

/**
 * Vungle plugin for updating consent status
 */
public class AdMobVungleMediationPlugin extends Plugin {
    private boolean _receiverRegistered = false;

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
        // The broadcast manager is application-wide: the receiver registered for the first
        // activity serves a recreated one too, so it is registered once.
        if (_receiverRegistered) return;
        _receiverRegistered = true;

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Opted out is the default. Only a true "consent" extra switches to opted in, so a
                // missing extra counts as opted out.
                Vungle.Consent consent = Vungle.Consent.OPTED_OUT;
                final String userId = VungleConsent.getUserId();
                if (intent.getBooleanExtra("consent", false)) {
                    consent = Vungle.Consent.OPTED_IN;
                }

                Log.d("AdMobVungleMediation","updateConsentStatus " + consent.toString() + " " + userId);

                VungleConsent.updateConsentStatus(consent, userId);
            }

        };
        // Consent is pushed to Vungle whenever AdMobPlugin.EVENT_INIT is broadcast locally.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter(AdMobPlugin.EVENT_INIT));
    }
}
