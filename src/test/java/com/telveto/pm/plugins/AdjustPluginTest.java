/*
 * Drives the Adjust plug-in through a scripted host and checks what it logs under the Adjust tag:
 * events tracked before init are held and sent once init runs, revenue and ad revenue are logged,
 * device ids stay the same across calls, and pausing then resuming is passed on.
 */
package com.telveto.pm.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telveto.engine.ScriptHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdjustPluginTest {
    /**
     * Joins every message logged under a tag, each followed by a newline, so tests can search
     * across lines; FirebasePluginsTest reuses it.
     */
    static String log(String tag) {
        final StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) text.append(item.msg).append('\n');
        return text.toString();
    }

    @Test
    public void holdsWhatIsTrackedUntilInit() throws Exception {
        final List<String> heard = new ArrayList<>();
        // The receiver is registered before the host starts, so it catches the init broadcast sent
        // during start.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(AdjustPlugin.EVENT_INIT));
        final ScriptHost host = ScriptHost.start();
        assertEquals(List.of(AdjustPlugin.EVENT_INIT), heard);
        assertEquals(List.of("1 ok {}"), host.run("Adjust trackEvent {\"event\":\"e1\",\"params\":{\"k\":\"v\"}}"));
        assertTrue(!log("Adjust").contains("Sent"));
        assertEquals(List.of("2 ok {}"), host.run("Adjust init {}"));
        assertTrue(log("Adjust").contains("Sent for app token adjust-app-token: event e1 partner parameters {k=v}\n"));
    }

    @Test
    public void tracksRevenueAndKeepsIds() throws Exception {
        final ScriptHost host = ScriptHost.start();
        host.run("Adjust init {}");
        host.run("Adjust trackRevenue {\"event\":\"r1\",\"params\":{},\"amount\":1.5,\"currency\":\"EUR\"}");
        // What AppLovinMax's shows answer
        host.run("Adjust trackAdRevenue {\"source\":\"applovin_max_sdk\",\"amount\":0.002,\"currency\":\"USD\",\"adUnitId\":\"u1\",\"network\":\"AppLovin\"}");
        assertTrue(log("Adjust").contains(": event r1 partner parameters {} revenue 1.5 EUR\n"));
        assertTrue(log("Adjust").contains(": ad revenue applovin_max_sdk 0.002 USD unit u1 network AppLovin\n"));
        for (String[] call : new String[][] {{"getGoogleAdId", "googleAdId"}, {"getAdjustDeviceId", "adjustDeviceId"}}) {
            // The leading call id is stripped so the first and second answers can be compared as
            // equal.
            final String first = host.run("Adjust " + call[0] + " {}").get(0).replaceFirst("\\d+ ", "");
            assertTrue(first, first.matches("ok \\{\"" + call[1] + "\":\"[0-9a-f-]{32,36}\"}"));
            assertEquals(first, host.run("Adjust " + call[0] + " {}").get(0).replaceFirst("\\d+ ", ""));
        }
        // Going back is not a plug-in call and takes no id, which is why the next call answers as
        // 8: init 1, two tracks 2 and 3, four id reads 4 to 7.
        host.run("back");
        assertTrue(log("Adjust").contains("Paused\nResumed\n"));
        assertEquals("8 error {\"msg\":\"No value for event\",\"code\":0}", host.run("Adjust trackEvent {\"params\":{}}").get(0));
    }
}
