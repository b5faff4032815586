/*
 * Schedules local notifications through the Notification plugin and checks that each appears only
 * once ScriptHost's wait has moved the wall clock past its delay in seconds. ScriptHost prints
 * each newly posted notification as "notification <id> [<channel>] <title>: <message>", and the
 * channel id is the app's package name.
 */
package com.telveto.pm.plugins;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.telveto.engine.ScriptHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationPluginTest {
    private static String add(int id, int delay, String title) {
        // The message is "m" plus the id, so an expected line such as "Title: m5" names the
        // notification that produced it.
        return "Notification add {\"id\":" + id + ",\"delay\":" + delay + ",\"title\":\"" + title + "\",\"message\":\"m" + id + "\",\"ticker\":\"t\"}";
    }

    @Test
    public void addPostsWhenTheAlarmFires() throws Exception {
        final ScriptHost host = ScriptHost.start();
        assertEquals(List.of("1 ok {}"), host.run(add(5, 60, "Title")));
        // At 59 s the 60 s alarm has not fired; after 2 more seconds (61 s in all) it has.
        assertEquals(List.of(), host.run("wait 59"));
        assertEquals(List.of("notification 5 [com.telveto.designville.merge] Title: m5"), host.run("wait 2"));
        final NotificationManager manager = (NotificationManager) host.activity().getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification posted = manager.getActiveNotifications()[0].getNotification();
        // The small icon must be the app's drawable resource named "smallicon".
        assertEquals(host.activity().getResources().getIdentifier("smallicon", "drawable", host.activity().getPackageName()), posted.getSmallIcon().getResId());
        // The channel is named after the app's label, a string resource
        assertEquals("Merge", manager.getNotificationChannel(posted.getChannelId()).getName());
    }

    @Test
    public void cancelAndReplace() throws Exception {
        final ScriptHost host = ScriptHost.start();
        host.run(add(1, 10, "Cancelled"));
        // The cancel is callback 2 because the first add took id 1. The cancelled notification
        // must never be printed.
        assertEquals(List.of("2 ok {}"), host.run("Notification cancel {\"id\":1}"));
        host.run(add(2, 10, "First"));
        // Adding id 2 again replaces the first schedule: nothing shows at 15 s, though the first
        // would have fired at 10 s, and only "Second" shows by 25 s.
        host.run(add(2, 20, "Second"));
        assertEquals(List.of(), host.run("wait 15"));
        assertEquals(List.of("notification 2 [com.telveto.designville.merge] Second: m2"), host.run("wait 10"));
    }
}
