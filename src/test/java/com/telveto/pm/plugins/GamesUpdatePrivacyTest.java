/*
 * Drives the Play Games, app-update and privacy plugins through ScriptHost call lines and checks
 * each answer line, which has the form "<callbackId> ok|error <json>". Each test starts its own
 * host, and callback ids count from 1 on every host, so the leading number in each expected string
 * is the call's position within that test.
 */
package com.telveto.pm.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.telveto.engine.ScriptHost;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesUpdatePrivacyTest {
    /**
     * Fails unless the call printed exactly one line, whether it was answered twice or never, and
     * shows the whole list as the failure message.
     */
    private static String one(List<String> out) {
        assertEquals(out.toString(), 1, out.size());
        return out.get(0);
    }

    /**
     * Checks the answer's prefix and returns the rest, e.g. "3 ok {\"userId\":\"u\"}" with ok "3
     * ok " gives "{\"userId\":\"u\"}"; a wrong callback id or an error answer fails here, showing
     * the line.
     */
    private static String json(List<String> out, String ok) {
        final String line = one(out);
        assertTrue(line, line.startsWith(ok));
        return line.substring(ok.length());
    }

    @Test
    public void playGamesSignsInInteractivelyThenGivesAuthToken() throws Exception {
        final ScriptHost host = ScriptHost.start();
        assertEquals("1 ok {}", one(host.run("GooglePlayGames init {}")));
        // Before any sign-in there is no token to give, so the second call answers an error.
        assertTrue(one(host.run("GooglePlayGames getAuthToken {}")).startsWith("2 error "));
        // Nobody is signed in, so signIn falls through to the interactive sign-in
        final String userId = new JSONObject(json(host.run("GooglePlayGames signIn {}"), "3 ok ")).getString("userId");
        // A second signIn on the same host must report the same user as the first.
        assertEquals(userId, new JSONObject(json(host.run("GooglePlayGames signIn {}"), "4 ok ")).getString("userId"));
        final String token = new JSONObject(json(host.run("GooglePlayGames getAuthToken {}"), "5 ok ")).getString("authToken");
        // The token must begin with the game-services OAuth client id string resource followed by
        // a colon.
        assertTrue(token, token.startsWith(host.activity().getString(com.telveto.designville.merge.R.string.game_services_oauth_client_id) + ":"));
        // Each getAuthToken call must give a different token from the one before.
        assertNotEquals(token, new JSONObject(json(host.run("GooglePlayGames getAuthToken {}"), "6 ok ")).getString("authToken"));
    }

    @Test
    public void appUpdateIsOfferedWhenAnImmediateUpdateIsPublished() throws Exception {
        final ScriptHost host = ScriptHost.start();
        // With nothing published, both calls answer an empty error object.
        assertEquals("1 error {}", one(host.run("AppUpdateManager hasAppUpdate {}")));
        assertEquals("2 error {}", one(host.run("AppUpdateManager startAppUpdate {}")));
        // This publishes an update that allows both types. The next test publishes FLEXIBLE alone
        // and is refused, so the IMMEDIATE type is what gets the update offered.
        AppUpdateManager.publishUpdate(host.activity(), AppUpdateType.FLEXIBLE, AppUpdateType.IMMEDIATE);
        assertEquals("3 ok {}", one(host.run("AppUpdateManager hasAppUpdate {}")));
        assertEquals("4 ok {}", one(host.run("AppUpdateManager startAppUpdate {}")));
    }

    @Test
    public void appUpdateAllowingOnlyFlexibleIsNotOffered() throws Exception {
        final ScriptHost host = ScriptHost.start();
        AppUpdateManager.publishUpdate(host.activity(), AppUpdateType.FLEXIBLE);
        assertEquals("1 error {}", one(host.run("AppUpdateManager hasAppUpdate {}")));
        assertEquals("2 error {}", one(host.run("AppUpdateManager startAppUpdate {}")));
    }

    @Test
    public void privacyConsentAfterInit() throws Exception {
        final ScriptHost host = ScriptHost.start();
        // The status can't be read before init, so this call answers an error.
        assertTrue(one(host.run("PrivacyManager getPrivacyStatus {}")).startsWith("1 error "));
        assertEquals("2 ok {}", one(host.run("PrivacyManager init {}")));
        // After init the status is the exact value 2.
        assertEquals("3 ok {\"status\":2}", one(host.run("PrivacyManager getPrivacyStatus {}")));
        assertEquals("4 ok {}", one(host.run("PrivacyManager requestPrivacyConsent {}")));
        assertEquals("5 ok {}", one(host.run("PrivacyManager showPrivacyConsent {}")));
    }
}
