/*
 * Runs the Device plug-in against Robolectric's shadow services: a stable device id, network
 * status by connection type, safe area, tracking status and system info, opening a URL that
 * answers on return, and the notification permission moving between the system dialog and the
 * settings screen. Each test starts its own host.
 */
package com.telveto.pm.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.telveto.engine.ScriptHost;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DevicePluginTest {
    /**
     * Requires exactly one answer, an ok, and parses the JSON after its id; a call that answers
     * later gives an empty list and fails here.
     */
    private static JSONObject answer(List<String> out) throws Exception {
        assertEquals(1, out.size());
        assertTrue(out.get(0), out.get(0).matches("\\d+ ok .*"));
        return new JSONObject(out.get(0).replaceFirst("\\d+ ok ", ""));
    }

    @Test
    public void deviceInformation() throws Exception {
        final ScriptHost host = ScriptHost.start();
        final String id = answer(host.run("Device getDeviceId {}")).getString("id");
        assertEquals(id, answer(host.run("Device getDeviceId {}")).getString("id"));
        // The id answered is also the one kept in the user_preferences file under android_id.
        assertEquals(id, host.activity().getSharedPreferences("user_preferences", Context.MODE_PRIVATE).getString("android_id", null));

        final ConnectivityManager connectivity = (ConnectivityManager) host.activity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network answers status 0, a Wi-Fi connection 1 and a mobile connection 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, answer(host.run("Device getNetworkStatus {}")).getInt("status"));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, answer(host.run("Device getNetworkStatus {}")).getInt("status"));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, answer(host.run("Device getNetworkStatus {}")).getInt("status"));

        final JSONObject safeArea = answer(host.run("Device getWindowSafeArea {}"));
        // Under the test runner every side of the safe area is expected to be 0.
        for (String side : new String[] {"top", "bottom", "left", "right"}) assertEquals(0, safeArea.getInt(side));
        assertEquals(3, answer(host.run("Device requestAppTracking {}")).getInt("status"));

        final JSONObject info = answer(host.run("Device getSystemInfo {}"));
        assertEquals("Android", info.getString("osName"));
        // The locale country and an empty feature list are what the test runner's default device
        // gives; the other keys are only checked to exist.
        assertEquals("US", info.getString("localeCountry"));
        assertEquals(0, info.getJSONArray("features").length());
        for (String key : new String[] {"osVersion", "device", "ram", "localeLanguage"}) assertTrue(key, info.has(key));
    }

    @Test
    public void openUrlAnswersWhenTheUserComesBack() throws Exception {
        final ScriptHost host = ScriptHost.start();
        // openURL starts a view intent and gives no answer until the user comes back, so its ok
        // arrives with back under id 1.
        assertEquals(List.of(), host.run("Device openURL {\"url\":\"https://example.com\"}"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(host.activity()).getNextStartedActivity().getAction());
        assertEquals(List.of("1 ok {}"), host.run("back"));
        // A URL of only a space counts as empty.
        assertEquals(List.of("2 error {\"msg\":\"[DevicePlugin] Empty URL\",\"code\":0}"), host.run("Device openURL {\"url\":\" \"}"));
    }

    @Test
    public void notificationPermissionFollowsTheDialogThenTheSettingsScreen() throws Exception {
        final ScriptHost host = ScriptHost.start();
        final String permission = Manifest.permission.POST_NOTIFICATIONS;
        assertEquals(2, answer(host.run("Device getNotificationStatus {}")).getInt("status"));
        // Unsettled: the system dialog is shown and answers after the user does
        assertEquals(List.of(), host.run("Device requestNotificationPermission {}"));
        assertEquals(permission, shadowOf(host.activity()).getLastRequestedPermission().requestedPermissions[0]);
        // The first denial leaves status 2, still unsettled; a second request denied answers 0,
        // after which a request goes to the settings screen.
        assertEquals(2, answer(host.run("deny " + permission)).getInt("status"));
        assertEquals(List.of(), host.run("Device requestNotificationPermission {}"));
        assertEquals(0, answer(host.run("deny " + permission)).getInt("status"));
        // Disabled: the settings screen opens and the answer comes on return
        assertEquals(List.of(), host.run("Device requestNotificationPermission {}"));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(host.activity()).peekNextStartedActivityForResult().intent.getAction());
        // Granting happens while the settings screen is open, so back answers the new status, 1.
        shadowOf(host.activity().getApplication()).grantPermissions(permission);
        assertEquals(1, answer(host.run("back")).getInt("status"));
        // Enabled: answers at once; revoking opens the settings screen
        assertEquals(1, answer(host.run("Device requestNotificationPermission {}")).getInt("status"));
        // Revoking answers nothing at once; the status, 0 here, comes when the user returns from
        // settings.
        assertEquals(List.of(), host.run("Device revokeNotificationPermission {}"));
        shadowOf(host.activity().getApplication()).denyPermissions(permission);
        assertEquals(0, answer(host.run("back")).getInt("status"));
    }

    @Test
    public void grantFromTheDialogEnables() throws Exception {
        final ScriptHost host = ScriptHost.start();
        host.run("Device requestNotificationPermission {}");
        // Granting in the dialog answers status 1 straight away.
        assertEquals(1, answer(host.run("grant " + Manifest.permission.POST_NOTIFICATIONS)).getInt("status"));
    }
}
