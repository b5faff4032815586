/*
 * Exposes device queries and notification-permission flows as plugin calls, each answering through
 * the PluginResult it is given, usually with a small JSON object. Most calls answer at once, but
 * the notification-settings, permission-prompt and URL-opening paths park their PluginResult in a
 * field and answer it later from an activity callback. Notification status is derived from the
 * runtime permission, the system rationale flag and a stored first-time flag, so the status query
 * and the request and revoke flows all share _getNotificationStatus. Two static wrappers start
 * activities after logging the call and skipping a null intent.
 */
package com.telveto.pm.plugins;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.safedk.android.utils.Logger;
import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DevicePlugin extends Plugin
{
    private final String TAG = "DevicePlugin";

    /**
     * Shared by the permission prompt and the settings screen, so both callbacks recognise the
     * same pending request.
     */
    private final static int REQUEST_CODE_PUSH_NOTIFICATIONS = 1001;

    /**
     * Values returned as "status" by getNetworkStatus.
     */
    private final static int CONNECTION_TYPE_NOT_CONNECTED = 0;
    private final static int CONNECTION_TYPE_WIFI = 1;
    private final static int CONNECTION_TYPE_MOBILE = 2;

    /**
     * Values returned as "status" by the notification calls.
     */
    private final static int NOTIFICATION_STATUS_DISABLED = 0;
    private final static int NOTIFICATION_STATUS_ENABLED = 1;
    private final static int NOTIFICATION_STATUS_UNSETTLED = 2;

    /**
     * Values for the tracking calls, which only ever report APP_TRACKING_STATUS_AUTHORIZED.
     */
    private final static int APP_TRACKING_STATUS_NOT_DETERMINED = 0;
    private final static int APP_TRACKING_STATUS_RESTRICTED = 1;
    private final static int APP_TRACKING_STATUS_DENIED = 2;
    private final static int APP_TRACKING_STATUS_AUTHORIZED = 3;

    /**
     * Pending answer for a prompt or settings screen, resolved and cleared by
     * _handlePermissionRequestCode.
     */
    private @Nullable PluginResult _requestPermissionPluginResult;
    /**
     * Pending answer for openURL, resolved when the activity next resumes.
     */
    private @Nullable PluginResult _openUrlPluginResult;

    public DevicePlugin() {

    }

    @SuppressLint({"HardwareIds"})
    public String getDeviceId()
    {
        // The id is cached in the "user_preferences" store, so later calls return the stored value
        // instead of reading Settings again.
        SharedPreferences sp = this.getActivity().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        String id = sp.getString("android_id", null);

        if (id != null)
        {
            return id;
        }
        else
        {
            id = Settings.Secure.getString(this.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
            sp.edit().putString("android_id", id).apply();
        }

        return id;
    }

    public int getNetworkStatus()
    {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only Wi-Fi and mobile are recognised; any other active network type, or no active
        // network, reports CONNECTION_TYPE_NOT_CONNECTED.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null)
        {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return CONNECTION_TYPE_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return CONNECTION_TYPE_MOBILE;
            }
        }

        return CONNECTION_TYPE_NOT_CONNECTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the settings screen and the permission prompt finish through this shared handler.
        _handlePermissionRequestCode(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        _handlePermissionRequestCode(requestCode);
    }

    public void getDeviceId(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        JSONObject data = new JSONObject();
        data.put("id", this.getDeviceId());

        pluginResult.success(data);
    }

    public void getNetworkStatus(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        JSONObject data = new JSONObject();
        data.put("status", this.getNetworkStatus());

        pluginResult.success(data);
    }

    public void getWindowSafeArea(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        // API Level 28; older versions have no cutout API and answer no cutout
        DisplayCutout cutouts = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? null : this.getActivity().getWindow().getDecorView().getRootView().getRootWindowInsets().getDisplayCutout();

        JSONObject data = new JSONObject();
        // Defaults of zero are returned unchanged when there is no cutout or the OS is below API
        // 28.
        data.put("bottom", 0);
        data.put("top", 0);
        data.put("left", 0);
        data.put("right", 0);

        if (cutouts != null)
        {
            // The safe insets are the distances, in pixels, the content must keep from each edge
            // to avoid the cutout.
            data.put("bottom", cutouts.getSafeInsetBottom());
            data.put("top", cutouts.getSafeInsetTop());
            data.put("left", cutouts.getSafeInsetLeft());
            data.put("right", cutouts.getSafeInsetRight());
        }

        pluginResult.success(data);
    }

    public void getAppTrackingStatus(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        JSONObject data = new JSONObject();
        data.put("status", APP_TRACKING_STATUS_AUTHORIZED);

        pluginResult.success(data);
    }

    public void requestAppTracking(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        JSONObject data = new JSONObject();
        data.put("status", APP_TRACKING_STATUS_AUTHORIZED);

        pluginResult.success(data);
    }

    private int _getNotificationStatus()
    {
        // From API 33 notifications need the runtime POST_NOTIFICATIONS permission; below that
        // only the user's notification toggle is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            if (ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            {
                // The first-time flag lives in this activity's private preferences, keyed by the
                // permission name and defaulting to true.
                SharedPreferences preferences = this.getActivity().getPreferences(Context.MODE_PRIVATE);
                boolean dialogShown = ActivityCompat.shouldShowRequestPermissionRationale(this.getActivity(), Manifest.permission.POST_NOTIFICATIONS);
                boolean firstTime = preferences.getBoolean(Manifest.permission.POST_NOTIFICATIONS, true);
                // Example: on a fresh install firstTime is true and the rationale flag false,
                // giving UNSETTLED; after one denial the rationale flag turns true, which clears
                // firstTime and still gives UNSETTLED; once the rationale flag is false again with
                // firstTime cleared, the result is DISABLED.
                if(firstTime && dialogShown){
                    preferences.edit().putBoolean(Manifest.permission.POST_NOTIFICATIONS, false).apply();
                }

                if(firstTime || dialogShown)
                {
                    return NOTIFICATION_STATUS_UNSETTLED;
                }
                else
                {
                    return NOTIFICATION_STATUS_DISABLED;
                }
            }
        }
        else
        {
            // Fallback on older Android version - Use native checker for old devices
            boolean notificationsEnabled = NotificationManagerCompat.from(this.getActivity()).areNotificationsEnabled();

            if(!notificationsEnabled) {
                return NOTIFICATION_STATUS_DISABLED;
            }
        }

        return NOTIFICATION_STATUS_ENABLED;
    }

    /**
     * Any exception while building or sending the status is passed to the result's error path.
     */
    private void _handleNotificationStatus(PluginResult pluginResult){
        try {
            JSONObject data = new JSONObject();
            data.put("status", _getNotificationStatus());

            pluginResult.success(data);

        } catch (Exception ex) {
            pluginResult.error(ex);
        }
    }

    private void _handlePermissionRequestCode(int requestCode){
        // Only the notification request code answers the pending result, but the pending result is
        // cleared for any code.
        if(_requestPermissionPluginResult != null) {
            if (requestCode == REQUEST_CODE_PUSH_NOTIFICATIONS) {
                _handleNotificationStatus(_requestPermissionPluginResult);
            }
        }
        _requestPermissionPluginResult = null;
    }

    private void _showNotificationSettings(PluginResult pluginResult){
        Activity context = this.getActivity();
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // From API 26 the package goes in the platform extra; older versions get the "app_package"
        // and "app_uid" extras instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.putExtra("app_package", context.getPackageName())
                    .putExtra("app_uid", context.getApplicationInfo().uid);
        }

        // Stored before launching so the later onActivityResult finds it.
        _requestPermissionPluginResult = pluginResult;

        safedk_ActivityCompat_startActivityForResult(context, intent, REQUEST_CODE_PUSH_NOTIFICATIONS, null);
    }

    public void getNotificationStatus(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        _handleNotificationStatus(pluginResult);
    }

    public void requestNotificationPermission(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        int status = _getNotificationStatus();
        // DISABLED means the system prompt can no longer be used, so the user is sent to the app's
        // notification settings instead.
        if(status == NOTIFICATION_STATUS_DISABLED)
        {
            _showNotificationSettings(pluginResult);
            return;
        }
        else if(status == NOTIFICATION_STATUS_UNSETTLED) {

            // Request native permission on TIRAMISU device
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                _requestPermissionPluginResult = pluginResult;
                // The answer is sent from onRequestPermissionsResult once the user responds.
                ActivityCompat.requestPermissions(this.getActivity(), new String[] { Manifest.permission.POST_NOTIFICATIONS }, REQUEST_CODE_PUSH_NOTIFICATIONS);
                return;
            }
        }

        // Already enabled, or unsettled below API 33, is answered with the current status straight
        // away.
        _handleNotificationStatus(pluginResult);
    }


    public void revokeNotificationPermission(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        int status = _getNotificationStatus();
        // Only an enabled state opens the settings screen; any other state is answered
        // immediately.
        if(status != NOTIFICATION_STATUS_ENABLED)
        {
            _handleNotificationStatus(pluginResult);
            return;
        }

        _showNotificationSettings(pluginResult);
    }

    public void getSystemInfo(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        JSONObject data = new JSONObject();

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) this.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);

        PackageManager packageManager = this.getApplication().getPackageManager();

        data.put("osName", "Android");
        data.put("osVersion", Build.VERSION.RELEASE);
        data.put("device", Build.MODEL);
        // Total memory in bytes as reported by MemoryInfo.totalMem.
        data.put("ram", memoryInfo.totalMem);

        Locale defaultLocale = Locale.getDefault();
        data.put("localeLanguage", defaultLocale.getLanguage());
        data.put("localeCountry", defaultLocale.getCountry());

        List<String> features = new ArrayList<>();
        // Adds "HPE" to the features array only when the package manager reports this system
        // feature.
        if(packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE"))
        {
            //HPE
            features.add("HPE");
        }

        data.put("features", new JSONArray(features));
        pluginResult.success(data);
    }

    public void openURL(PluginOption options, final PluginResult pluginResult) throws Exception
    {
        String url = options.getString("url");
        Log.d(TAG, "[DevicePlugin] openURL: "+url);
        try {
            // Null or blank URLs are rejected before any intent is built.
            if (url == null || url.trim().isEmpty()) {
                Log.e(TAG, "[DevicePlugin] openURL: Empty URL" + url);
                pluginResult.error("[DevicePlugin] Empty URL");
                return;
            }

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            safedk_Context_startActivity(this.getActivity(), i);

            // Set only after startActivity returns, so a launch that throws is answered through
            // the catch block and nothing stays pending.
            _openUrlPluginResult = pluginResult;
        } catch (Exception ex) {
            Log.e(TAG, "[DevicePlugin] openURL: Invalid URL" + url);
            pluginResult.error(ex);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();

        // Returning to the activity after the URL was opened is treated as success, with no data.
        if(_openUrlPluginResult != null) {
            _openUrlPluginResult.success();
            _openUrlPluginResult = null;
        }
    }

    /**
     * Logs the call, then returns without doing anything for a null intent.
     */
    public static void safedk_ActivityCompat_startActivityForResult(Activity activity,
            Intent intent, int requestCode, Bundle options) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/core/app/ActivityCompat;->startActivityForResult(Landroid/app/Activity;Landroid/content/Intent;ILandroid/os/Bundle;)V");
        if (intent == null) {
            return;
        }
        ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }

    /**
     * Same pattern as above: log, skip a null intent, otherwise start the activity.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
