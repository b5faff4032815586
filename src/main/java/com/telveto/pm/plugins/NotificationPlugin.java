/*
 * Schedules local notifications. add builds the complete Notification right away, packs it with
 * its id into a broadcast Intent, and sets an alarm that fires after a delay in seconds; when the
 * alarm fires, the nested receiver posts the carried notification under that id. The id option is
 * used three ways: as the request code of the tap PendingIntent, as the request code of the
 * broadcast PendingIntent, and as the notification id. This lets cancel rebuild a matching
 * PendingIntent from the id alone. The channel is named from the package name and the app label.
 */
package com.telveto.pm.plugins;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

import java.util.Calendar;

public class NotificationPlugin extends Plugin {
    /**
     * Using the package name as the channel id gives every notification from this app the same
     * single channel.
     */
    private String getChannelId(Context context) {
        return context.getApplicationInfo().packageName;
    }
    private String getChannelName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
    private void createChannelNotification(Context context, String channelId, String channelName) {
        // Notification channels exist only on API 26 and later. On older versions no channel is
        // created, and NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            channel.setDescription(channelName);

            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }
    private Notification createNotification(PluginOption option) throws Exception {
        Context context = getActivity();
        String channelId = getChannelId(context);
        createChannelNotification(context, channelId, getChannelName(context));

        // Tapping the notification starts the app's launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Because each id has its own request code, notifications with different ids keep separate
        // tap intents, while FLAG_CANCEL_CURRENT replaces an earlier one that has the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, option.getInteger("id"), intent, getPendingIntentFlags());
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

        // getIdentifier returns 0 when no drawable is named "icon", and in that case no large icon
        // is set.
        int largeIconValue = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
        if (largeIconValue != 0) {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconValue));
        }
        int smallIconValue = context.getResources().getIdentifier("smallicon", "drawable", context.getPackageName());
        if (smallIconValue != 0) {
            notificationBuilder.setSmallIcon(smallIconValue);
        } else {
            // A notification without a small icon can't be posted; the app's icon stands in.
            notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
        }
        notificationBuilder
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setTicker(option.getString("ticker"))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(option.getString("title"))
                .setContentText(option.getString("message"))
                .setChannelId(channelId);
        return notificationBuilder.build();
    }
    private int getPendingIntentFlags() {
        // Android 12 (S) and later require an explicit mutability flag, so FLAG_IMMUTABLE is added
        // there. FLAG_CANCEL_CURRENT cancels any existing PendingIntent that matches, with the
        // same request code and intent, before a new one is created.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? (PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_CANCEL_CURRENT;
    }
    public void add(PluginOption option, PluginResult result) throws Exception {
        Intent notificationIntent = new Intent(getActivity(), NotificationBroadcastReceiver.class);
        notificationIntent.putExtra("id", option.getInteger("id"));
        // Notification is Parcelable, so the already built notification travels inside the Intent
        // extras to the receiver.
        notificationIntent.putExtra("notification", createNotification(option));
        // Reusing the id as request code means a second add with the same id cancels the earlier
        // PendingIntent, so only the latest scheduling for that id stays live.
        PendingIntent broadcastIntent = PendingIntent.getBroadcast(
                getActivity(), option.getInteger("id"),
                        notificationIntent, getPendingIntentFlags()
        );

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The delay is in seconds from now. For example, a delay of 90 makes the trigger time the
        // current time plus 90,000 ms.
        calendar.add(Calendar.SECOND, option.getInteger("delay"));

        AlarmManager alarmManager = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. set() is inexact from API 19 on,
        // so delivery may come later than the requested time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcastIntent);

        result.success();
    }
    public void cancel(PluginOption option, PluginResult result) throws Exception {
        // No extras are put on this Intent, yet it still matches the one built in add, because
        // PendingIntent matching ignores extras. It needs only the same receiver component and the
        // same request code.
        Intent notificationIntent = new Intent(getActivity(), NotificationBroadcastReceiver.class);
        PendingIntent broadcastIntent = PendingIntent.getBroadcast(
                getActivity(), option.getInteger("id"),
                notificationIntent, getPendingIntentFlags()
        );

        // Getting the PendingIntent with FLAG_CANCEL_CURRENT already cancels the scheduled one,
        // and this call cancels the fresh one too, so the alarm never delivers. A notification
        // that has already been posted is not removed.
        broadcastIntent.cancel();
        result.success();
    }

    /**
     * The receiver is static so the system can create it without a plugin instance when the alarm
     * fires.
     */
    public static class NotificationBroadcastReceiver extends BroadcastReceiver {
        private final int NOTIFICATION_DEFAULT_ID = 0;
        private final String TAG = "NotificationPlugin";

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            if (intent != null) {
                Notification notification = intent.getParcelableExtra("notification");
                if (notification != null) {
                    // Posting under an id that is already showing replaces that notification. If
                    // the id extra is missing, the id falls back to 0.
                    notificationManager.notify(intent.getIntExtra("id", NOTIFICATION_DEFAULT_ID), notification);
                } else {
                    Log.d(TAG, "Not found notification");
                }
            } else {
                Log.d(TAG, "Not found intentBroadcast");
            }
        }
    }
}
