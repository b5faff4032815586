/*
 * Checks the Facebook plug-in's answers through a scripted host: which event parameter types are
 * kept, a login session that lasts until logout, graph requests that need it, game requests and
 * link sharing. Init runs before every test as call 1, so each test's calls start at id 2.
 */
package com.telveto.pm.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telveto.engine.ScriptHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookPluginTest {
    private ScriptHost host;

    /**
     * Joins all answers of one call into one string for direct comparison.
     */
    private String run(String call) throws Exception {
        return String.join("\n", host.run("Facebook " + call));
    }

    @Before
    public void init() throws Exception {
        host = ScriptHost.start();
        assertEquals("1 ok {}", run("init {}"));
    }

    @Test
    public void logEventKeepsStringIntAndDoubleParams() throws Exception {
        // Only the string, int and double values reach the logged event; the boolean, the object
        // and 9876543210, too large for an int, are dropped.
        assertEquals("2 ok {}", run("logEvent {\"event\":\"won\",\"params\":{\"s\":\"a\",\"i\":3,\"d\":1.5,\"b\":true,\"o\":{},\"l\":9876543210}}"));
        assertEquals("won {d=1.5, i=3, s=a}", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
    }

    @Test
    public void loginKeepsTheSessionUntilLogout() throws Exception {
        final String first = run("login {\"permissions\":[\"email\",\"public_profile\",\"email\"]}");
        assertTrue(first, first.matches("2 ok \\{\"userId\":\"\\d+\",\"permissions\":\\[\"email\",\"public_profile\"]}"));
        // While logged in, a new login answers the same user and permissions, ignoring the ones it
        // asks for; the duplicate permission was dropped at the first login.
        assertEquals(first.replace("2 ok", "3 ok"), run("login {\"permissions\":[\"user_friends\"]}"));
        assertEquals("4 ok {}", run("logout {}"));
        assertEquals("5 ok {}", run("logout {}"));
        assertTrue(run("login {}").endsWith("\"permissions\":[]}"));
    }

    @Test
    public void graphRequestNeedsASession() throws Exception {
        final String call = "graphRequest {\"path\":\"me\",\"params\":{\"fields\":\"id\"}}";
        assertEquals("2 error {}", run(call));
        // substring(5) cuts the leading 3 ok and its space so the rest parses as JSON.
        final String userId = new JSONObject(run("login {}").substring(5)).getString("userId");
        assertEquals("4 ok {\"path\":\"me\",\"params\":{\"fields\":\"id\"},\"userId\":\"" + userId + "\"}", run(call));
    }

    @Test
    public void gameRequestAnswersItsIdAndRecipients() throws Exception {
        final String sent = run("gameRequest {\"message\":\"m\",\"recipients\":[\"7\",\"8\"],\"actionType\":\"ASKFOR\",\"objectId\":\"life\"}");
        assertTrue(sent, sent.matches("2 ok \\{\"requestId\":\"\\d+\",\"recipients\":\\[\"7\",\"8\"]}"));
        // An unknown actionType fails with the enum lookup's message.
        assertTrue(run("gameRequest {\"message\":\"m\",\"actionType\":\"BEG\"}").startsWith("3 error {\"msg\":\"No enum constant"));
    }

    @Test
    public void shareLink() throws Exception {
        assertEquals("2 ok {}", run("shareLink {\"url\":\"https://example.com\"}"));
    }
}
