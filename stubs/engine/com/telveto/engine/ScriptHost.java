// Stand-in for the game engine's script side: launches NativeActivity, passes script calls to
// PluginManager.exec and prints the answers that come back through PluginResult.send.
// Run: mvn -q test -Dtest=ScriptHost -Dcalls=examples/calls.txt
package com.telveto.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.telveto.app.NativeActivity;
import com.telveto.pm.PluginManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScriptHost {
    private ActivityController<NativeActivity> controller;
    private int nextCallbackId = 1;
    private long waitedMillis = 0;
    private ShadowActivity.PermissionsRequest answeredRequest;
    private final Map<String, Integer> denials = new HashMap<>();
    private final Map<Integer, Notification> posted = new HashMap<>();

    /** Launches the game's activity; Robolectric creates NativeApplication from the manifest first. */
    public static ScriptHost start() {
        final ScriptHost host = new ScriptHost();
        ShadowPluginResult.answers.clear();
        // The device's own id, which a phone has from its first boot
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        host.controller = Robolectric.buildActivity(NativeActivity.class).setup();
        return host;
    }

    public NativeActivity activity() {
        return controller.get();
    }

    /** Runs one line of the calls format and returns what it printed: answers and notifications. */
    public List<String> run(String line) throws Exception {
        final String[] words = line.trim().split("\\s+", 3);
        final Activity activity = activity();
        switch (words[0]) {
            case "back": {
                final ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
                controller.pause();
                if (forResult != null) shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
                controller.resume();
                break;
            }
            case "grant":
            case "deny": {
                final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request == null || request == answeredRequest) break;
                answeredRequest = request;
                if (words[0].equals("grant")) {
                    shadowOf(activity.getApplication()).grantPermissions(words[1]);
                } else {
                    // Android's rule: after one denial the app should show a rationale, after a second it may not ask again
                    final int count = denials.merge(words[1], 1, Integer::sum);
                    shadowOf(activity.getApplication()).denyPermissions(words[1]);
                    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(words[1], count == 1);
                }
                final int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
                // The dialog is closed, so the activity may ask again
                ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "wait": {
                final long millis = (long) (Double.parseDouble(words[1]) * 1000);
                waitedMillis += millis;
                ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
                // Alarms are set on the wall clock; the time waited here is added to it
                final ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    if (alarm.getTriggerAtMs() > System.currentTimeMillis() + waitedMillis) continue;
                    try {
                        alarms.fireAlarm(alarm);
                    } catch (Exception canceled) {
                        // A cancelled PendingIntent sends nothing, as on a device
                    }
                }
                break;
            }
            default:
                PluginManager.exec(words[0], words[1], words.length > 2 ? words[2] : "{}", nextCallbackId++);
        }
        ShadowLooper.idleMainLooper();
        final List<String> printed = new ArrayList<>(ShadowPluginResult.answers);
        ShadowPluginResult.answers.clear();
        final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (posted.put(shown.getId(), shown.getNotification()) == shown.getNotification()) continue;
            final Notification n = shown.getNotification();
            printed.add("notification " + shown.getId() + " [" + n.getChannelId() + "] "
                    + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return printed;
    }

    @Test
    public void calls() throws Exception {
        ShadowLog.stream = System.out;
        final ScriptHost host = start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            for (String printed : host.run(line)) System.out.println(printed);
        }
    }
}
