/*
 * Connects the app's plugin calls to the Adjust attribution SDK. Creating the activity broadcasts
 * EVENT_INIT, then starts the SDK in offline mode with the app token read from the application
 * meta-data. A later init call switches it online, so anything tracked before then is held back
 * rather than sent. Pause and resume are forwarded to the SDK. The track methods build events or
 * ad-revenue records from the call options, and the two id getters answer later from SDK
 * listeners.
 */
package com.telveto.pm.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustPlugin extends Plugin {
    public static String EVENT_INIT = "AdjustPluginEventInit";

    /********************************************* LifeCycle **********************************************************/

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);

        // sendBroadcastSync runs every matching receiver before it returns, so whatever listens
        // for EVENT_INIT acts before the SDK is configured below.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent(EVENT_INIT));

        final String appToken = getApplicationMetaData().getString("com.telveto.pm.ADJUST_APP_TOKEN");
        final AdjustConfig config = new AdjustConfig(activity, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.enableSendingInBackground();
        // Offline mode is set before initSdk so the SDK starts without sending; only init turns
        // sending back on.
        Adjust.switchToOfflineMode();
        Adjust.initSdk(config);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        Adjust.onPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        Adjust.onResume();
    }

    /******************************************************************************************************************/

    public void init(final PluginOption option, final PluginResult pluginResult) throws Exception {
        Adjust.switchBackToOnlineMode();
        pluginResult.success();
    }

    /**
     * Builds an event from the "event" token and copies each entry of the "params" object as a
     * partner parameter; for example, event "abc" with params {"level": "3"} yields one partner
     * parameter, level=3.
     */
    private AdjustEvent createEvent(final PluginOption option) throws Exception {
        AdjustEvent event = new AdjustEvent(option.getString("event"));
        Map<String, String> params = option.getObjectString("params");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            event.addPartnerParameter(entry.getKey(), entry.getValue());
        }
        return event;
    }

    public void trackEvent(final PluginOption option, final PluginResult pluginResult) throws Exception {
        Adjust.trackEvent(createEvent(option));
        pluginResult.success();
    }

    /**
     * Builds the same event as trackEvent and adds a revenue amount and currency; for example,
     * amount 1.99 with currency "USD" attaches 1.99 USD to the event before it is tracked.
     */
    public void trackRevenue(final PluginOption option, final PluginResult pluginResult) throws Exception {
        AdjustEvent event = createEvent(option);
        event.setRevenue(option.getDouble("amount"), option.getString("currency"));
        Adjust.trackEvent(event);
        pluginResult.success();
    }

    /**
     * Reads source, amount, currency, adUnitId and network from the options, and settles the
     * result as soon as the record is handed to the SDK.
     */
    public void trackAdRevenue(final PluginOption option, final PluginResult pluginResult) throws Exception {
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(option.getString("source"));
        adjustAdRevenue.setRevenue(option.getDouble("amount"), option.getString("currency"));
        adjustAdRevenue.setAdRevenueUnit(option.getString("adUnitId"));
        adjustAdRevenue.setAdRevenueNetwork(option.getString("network"));
        Adjust.trackAdRevenue(adjustAdRevenue);

        pluginResult.success();
    }

    /**
     * The result is not settled when this method returns: the listener settles it later with
     * {"googleAdId": id}, or with an error if building the JSON fails.
     */
    public void getGoogleAdId(final PluginOption option, final PluginResult pluginResult) throws Exception {
        Adjust.getGoogleAdId(getActivity(), new OnGoogleAdIdReadListener() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("googleAdId", googleAdId);
                    pluginResult.success(result);
                } catch (JSONException e) {
                    pluginResult.error(e);
                }
            }
        });
    }

    /**
     * Works like getGoogleAdId, answering through the listener with {"adjustDeviceId": id}.
     */
    public void getAdjustDeviceId(final PluginOption option, final PluginResult pluginResult) throws Exception {
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adjustDeviceId) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("adjustDeviceId", adjustDeviceId);
                    pluginResult.success(result);
                } catch (JSONException e) {
                    pluginResult.error(e);
                }
            }
        });
    }
}
