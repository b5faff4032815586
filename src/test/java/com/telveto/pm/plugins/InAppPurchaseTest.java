/*
 * Exercises the InAppPurchase plugin against a BillingClient that reads products from a catalogue
 * file and declines every billing flow unless payNextFlow was called first. The tests check both
 * the answers and the events the Facebook logger plugin writes under the "AppEventsLogger" log
 * tag. Every test gets a fresh host from the @Before method, and callback ids follow call order.
 * So after initWithProducts, which uses ids 1 and 2, a test's next call is id 3.
 */
package com.telveto.pm.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.telveto.app.NativeActivity;
import com.telveto.engine.ScriptHost;
import com.telveto.pm.PluginManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
    /**
     * The answer to a declined billing flow. Its message and code 1 are those of the USER_CANCELED
     * result the billing client posts.
     */
    private static final String UNPAID = " error {\"msg\":\"The purchase was not paid\",\"code\":1}";
    private ScriptHost host;

    @Before
    public void start() {
        // A new app process: receivers of earlier tests' apps are gone
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // The reset has to happen before start, so that the new app registers its receivers on a
        // new LocalBroadcastManager instance.
        host = ScriptHost.start();
    }

    private String run(String call) throws Exception {
        // Joining with newlines turns a call that printed several lines into one string to
        // compare, and a call that printed nothing into "".
        return String.join("\n", host.run("InAppPurchase " + call));
    }

    /** Runs init and getProducts, the two calls a purchase needs first. */
    private void initWithProducts() throws Exception {
        assertEquals("1 ok {}", run("init {}"));
        assertTrue(run("getProducts {\"productIds\":[\"coins_100\",\"gems_500\"]}").startsWith("2 ok [{"));
    }

    /**
     * Collects the messages under the logger's tag, oldest first, so that an assertion can check
     * both which events were logged and their order.
     */
    private List<String> logged() {
        final List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) events.add(item.msg);
        return events;
    }

    @Test
    public void callsBeforeInitAnswerNotInitialized() throws Exception {
        // Every call made before init answers this same error with code 100.
        final String error = " error {\"msg\":\"In-app purchases are not initialized\",\"code\":100}";
        assertEquals("1" + error, run("getCountryCode {}"));
        assertEquals("2" + error, run("getProducts {\"productIds\":[]}"));
        assertEquals("3" + error, run("getPurchases {}"));
        assertEquals("4" + error, run("consume {\"productId\":\"coins_100\"}"));
    }

    @Test
    public void initConnectsOnceAndCreatesTheLogger() throws Exception {
        final GooglePlayFacebookLoggerPlugin logger = PluginManager.getInstance().getPlugin(GooglePlayFacebookLoggerPlugin.class);
        // The logger plugin creates its logger only when InAppPurchase is initialised.
        assertNull(ReflectionHelpers.getField(logger, "_logger"));
        assertEquals("1 ok {}", run("init {}"));
        assertNotNull(ReflectionHelpers.getField(logger, "_logger"));
        // A second init still answers ok. But the BillingClient logs once per startConnection, so
        // a single log entry proves the second init did not connect again.
        assertEquals("2 ok {}", run("init {}"));
        assertEquals(1, ShadowLog.getLogsForTag("BillingClient").size());
    }

    @Test
    public void countryCodeAndProducts() throws Exception {
        run("init {}");
        // Init took id 1. The country comes from the device's default locale, which under
        // Robolectric's default qualifiers is US.
        assertEquals("2 ok {\"code\":\"US\",\"iso\":\"alpha-2\"}", run("getCountryCode {}"));
        // "none" is not in the catalogue and is dropped from the answer. priceMicros is the price
        // times one million: 4.99 gives 4990000.
        assertEquals("3 ok [{\"productId\":\"gems_500\",\"title\":\"500 Gems\",\"name\":\"500 Gems\",\"description\":\"A chest of 500 gems\","
                + "\"currencyCode\":\"USD\",\"price\":\"$4.99\",\"priceMicros\":4990000}]", run("getProducts {\"productIds\":[\"gems_500\",\"none\"]}"));
    }

    @Test
    public void unpaidPurchaseAnswersTheStoreError() throws Exception {
        initWithProducts();
        assertEquals("3" + UNPAID, run("purchase {\"productId\":\"coins_100\"}"));
        // A declined flow logs only the checkout, with no purchase event.
        assertEquals(List.of("fb_mobile_initiated_checkout {}"), logged());
        assertEquals("4 ok []", run("getPurchases {}"));
        // Nothing is owned, so consuming answers an empty error.
        assertEquals("5 error {}", run("consume {\"productId\":\"coins_100\"}"));
    }

    @Test
    public void paidPurchaseIsOwnedUntilConsumed() throws Exception {
        initWithProducts();
        // The game's activity is created anew; its purchases are still logged once
        Robolectric.buildActivity(NativeActivity.class).setup();
        BillingClient.payNextFlow(host.activity());
        final String paid = run("purchase {\"productId\":\"coins_100\"}");
        assertTrue(paid, paid.startsWith("3 ok {\"transactionId\":\"GPA."));
        // substring(5) drops the five characters "3 ok ", leaving the purchase JSON.
        final JSONObject purchase = new JSONObject(paid.substring(5));
        assertEquals("coins_100", purchase.getString("productId"));
        assertEquals(List.of("fb_mobile_initiated_checkout {}", "purchase 0.99 USD"), logged());
        // getPurchases lists the same JSON object that the purchase call answered.
        assertEquals("4 ok [" + purchase + "]", run("getPurchases {}"));
        assertEquals("5 ok " + purchase, run("consume {\"productId\":\"coins_100\"}"));
        assertEquals("6 ok []", run("getPurchases {}"));
    }

    @Test
    public void newPurchaseFailsThePendingOneAndLaterUpdatesAreIgnored() throws Exception {
        initWithProducts();
        // Both calls go out before the main looper runs, so both flows' USER_CANCELED updates are
        // still queued. The newer purchase fails callback 3 with an empty error, callback 4 gets
        // the store's error, and the leftover update prints nothing.
        PluginManager.exec("InAppPurchase", "purchase", "{\"productId\":\"coins_100\"}", 3);
        PluginManager.exec("InAppPurchase", "purchase", "{\"productId\":\"gems_500\"}", 4);
        assertEquals(List.of("3 error {}", "4" + UNPAID), host.run("wait 0"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void priceNotLaidOutInTheDeviceFormatIsLoggedAsZero() throws Exception {
        initWithProducts();
        BillingClient.payNextFlow(host.activity());
        assertTrue(run("purchase {\"productId\":\"coins_100\"}").startsWith("3 ok"));
        // Index 1 skips the checkout event, which is always logged first.
        assertEquals("purchase 0.0 USD", logged().get(1));
    }
}
