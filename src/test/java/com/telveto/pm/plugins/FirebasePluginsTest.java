/*
 * Checks the Firebase plug-ins through a scripted host and their logs: analytics drops calls made
 * before init and keeps only some parameter types, messaging logs a token at start, Crashlytics
 * reports a test crash with its keys and log, and Remote Config answers from the defaults given to
 * init. The log helper comes from AdjustPluginTest.
 */
package com.telveto.pm.plugins;

import static com.telveto.pm.plugins.AdjustPluginTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telveto.engine.ScriptHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebasePluginsTest {
    @Test
    public void analyticsCollectsOnlyAfterInit() throws Exception {
        final ScriptHost host = ScriptHost.start();
        // Calls before init still answer ok, but nothing of them reaches the FA log, and the user
        // id set early is gone afterwards.
        assertEquals(List.of("1 ok {}"), host.run("FirebaseAnalytics logEvent {\"event\":\"early\"}"));
        host.run("FirebaseAnalytics setUserId {\"userId\":\"early\"}");
        assertFalse(log("FA").contains("early"));
        assertEquals(List.of("3 ok {}"), host.run("FirebaseAnalytics init {}"));
        host.run("FirebaseAnalytics logEvent {\"event\":\"late\"}");
        assertTrue(log("FA").contains("name=late, params=Bundle[{}], user id=null"));
    }

    @Test
    public void analyticsKeepsStringAndNumberParams() throws Exception {
        final ScriptHost host = ScriptHost.start();
        host.run("FirebaseAnalytics init {}");
        // Only string, int and double values are kept; the boolean, the object and 10000000000,
        // past the int range, are dropped.
        host.run("FirebaseAnalytics logEvent {\"event\":\"e\",\"params\":{\"s\":\"x\",\"i\":3,\"d\":2.5,\"b\":true,\"o\":{},\"l\":10000000000}}");
        // Takes the logged fields of event e alone, up to the end of its line.
        final String event = log("FA").split("name=e, ")[1].split("\n")[0];
        assertTrue(event, event.contains("s=x") && event.contains("i=3") && event.contains("d=2.5"));
        assertFalse(event, event.contains("b=") || event.contains("o=") || event.contains("l="));
    }

    @Test
    public void analyticsScreenUserAndToken() throws Exception {
        final ScriptHost host = ScriptHost.start();
        host.run("FirebaseAnalytics init {}");
        host.run("FirebaseAnalytics setScreenName {\"screenName\":\"Board\",\"screenClass\":\"BoardScreen\"}");
        host.run("FirebaseAnalytics setUserId {\"userId\":\"p1\"}");
        host.run("FirebaseAnalytics setUserProperty {\"key\":\"tier\",\"value\":\"gold\"}");
        host.run("FirebaseAnalytics logEvent {\"event\":\"e\"}");
        assertTrue(log("FA").contains("screen_name=Board"));
        assertTrue(log("FA").contains("name=e, params=Bundle[{}], user id=p1, user properties={tier=gold}"));
        // The install token is call 6 and is matched only by its form: letters, digits,
        // underscores and dashes.
        assertTrue(host.run("FirebaseAnalytics getInstallToken {}").get(0).matches("6 ok \\{\"token\":\"[\\w-]+\"}"));
    }

    @Test
    public void messagingLogsTokenAtCreation() throws Exception {
        final ScriptHost host = ScriptHost.start();
        // A single line holding one token of word characters is logged during start, before init
        // is called.
        assertTrue(log("FirebaseCloudMessaging").matches("\\w+\n"));
        assertEquals(List.of("1 ok {}"), host.run("FirebaseCloudMessaging init {}"));
    }

    @Test
    public void crashlyticsReportsTestCrashWithKeysAndLog() throws Exception {
        final ScriptHost host = ScriptHost.start();
        host.run("FirebaseCrashlytics log {\"event\":\"opened\"}");
        host.run("FirebaseCrashlytics setString {\"key\":\"s\",\"value\":\"x\"}");
        // The bool value is passed as the string true and still shows as b=true in the report.
        host.run("FirebaseCrashlytics setBool {\"key\":\"b\",\"value\":\"true\"}");
        host.run("FirebaseCrashlytics setInt {\"key\":\"i\",\"value\":3}");
        assertEquals(List.of("5 ok {}"), host.run("FirebaseCrashlytics setFloat {\"key\":\"f\",\"value\":0.5}"));
        // testCrash answers nothing and the report appears later, so the loop below waits up to
        // 100 times 50 ms, five seconds.
        assertEquals(List.of(), host.run("FirebaseCrashlytics testCrash {}"));
        for (int i = 0; i < 100 && log("FirebaseCrashlytics").isEmpty(); i++) Thread.sleep(50);
        final String report = log("FirebaseCrashlytics");
        assertTrue(report, report.contains("Test Crash"));
        assertTrue(report, report.contains("b=true") && report.contains("f=0.5") && report.contains("i=3") && report.contains("s=x"));
        assertTrue(report, report.contains("opened"));
    }

    @Test
    public void remoteConfigAnswersFromDefaults() throws Exception {
        final ScriptHost host = ScriptHost.start();
        // Fetch before init answers an error.
        assertEquals(List.of("1 error {}"), host.run("FirebaseRemoteConfig fetch {}"));
        assertEquals(List.of("2 ok {}"), host.run("FirebaseRemoteConfig init {\"defaults\":{\"b\":true,\"d\":2.5,\"i\":7,\"s\":\"x\"},\"fetchTimeout\":5}"));
        assertEquals("3 ok {\"key\":\"b\",\"value\":true}", host.run("FirebaseRemoteConfig getBoolean {\"key\":\"b\"}").get(0));
        assertEquals("4 ok {\"key\":\"d\",\"value\":2.5}", host.run("FirebaseRemoteConfig getDouble {\"key\":\"d\"}").get(0));
        assertEquals("5 ok {\"key\":\"i\",\"value\":7}", host.run("FirebaseRemoteConfig getInteger {\"key\":\"i\"}").get(0));
        assertEquals("6 ok {\"key\":\"s\",\"value\":\"x\"}", host.run("FirebaseRemoteConfig getString {\"key\":\"s\"}").get(0));
        // A key missing from the defaults answers 0 for a double and false for a boolean.
        assertEquals("7 ok {\"key\":\"u\",\"value\":0}", host.run("FirebaseRemoteConfig getDouble {\"key\":\"u\"}").get(0));
        assertEquals("8 ok {\"key\":\"u\",\"value\":false}", host.run("FirebaseRemoteConfig getBoolean {\"key\":\"u\"}").get(0));
        // Once init has run, fetch answers ok.
        assertEquals(List.of("9 ok {}"), host.run("FirebaseRemoteConfig fetch {}"));
    }
}
