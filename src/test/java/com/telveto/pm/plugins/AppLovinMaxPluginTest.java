/*
 * Drives the AppLovin MAX plug-in through a scripted host and checks its logs, answers and views:
 * init passes consent to each mediated network before the SDK starts, a rewarded or interstitial
 * load allows one show, banners are placed, moved, taken down and destroyed inside the activity's
 * layout, and listeners on the plug-in's events hold answers back until they finish. Each test
 * starts its own host, so call ids start at 1.
 */
package com.telveto.pm.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAdView;
import com.telveto.engine.ScriptHost;
import com.telveto.pm.Event;
import com.telveto.pm.PluginManager;
import com.telveto.pm.PluginResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppLovinMaxPluginTest {
    private ScriptHost host;

    @Before
    public void setUp() {
        host = ScriptHost.start();
    }

    /**
     * Flattens every log line into tag: message so whole lines can be found with indexOf and
     * contains.
     */
    private static List<String> logs() {
        final List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logs.add(item.tag + ": " + item.msg);
        return logs;
    }

    /**
     * Banners are expected inside a RelativeLayout that is the first child of the first view in
     * the activity's content.
     */
    private RelativeLayout bannerLayout() {
        final ViewGroup content = host.activity().findViewById(android.R.id.content);
        return (RelativeLayout) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * Checks a show's answer against the keys AppLovinMaxBaseAdListener fills: the body after the
     * first brace is parsed as JSON, and its source, currency, unit, positive amount and non-empty
     * network are compared.
     */
    private static void assertRevenue(String answer, String id, String adUnitId) throws Exception {
        assertTrue(answer, answer.startsWith(id + " ok {"));
        final JSONObject revenue = new JSONObject(answer.substring(answer.indexOf('{')));
        assertEquals("applovin_max_sdk", revenue.getString("source"));
        assertTrue(revenue.getDouble("amount") > 0);
        assertEquals("USD", revenue.getString("currency"));
        assertEquals(adUnitId, revenue.getString("adUnitId"));
        assertFalse(revenue.getString("network").isEmpty());
    }

    @Test
    public void initFansOutConsentBeforeTheSdkStarts() throws Exception {
        assertEquals(List.of("1 ok {}"), host.run("AppLovinMax init {\"consent\": false}"));
        final List<String> logs = logs();
        // Each consent line must come before this SDK start line; indexOf gives -1 for a missing
        // line, which the at >= 0 check rejects.
        final int sdk = logs.indexOf("AppLovinSdk: initialize with SDK key applovin-max-sdk-key, mediation provider max");
        for (String consent : List.of("IronSourceAds: consent false", "UnityAds: metadata {gdpr.consent=false}",
                "YandexMobileAds: user consent false", "AppLovinSdk: user consent false")) {
            final int at = logs.indexOf(consent);
            assertTrue(consent, at >= 0 && at < sdk);
        }
        assertTrue(bannerLayout() != null);
        ShadowLog.clear();
        // Without a consent option, true is passed on to every network.
        assertEquals(List.of("2 ok {}"), host.run("AppLovinMax init {}"));
        assertTrue(logs().containsAll(List.of("IronSourceAds: consent true", "UnityAds: metadata {gdpr.consent=true}",
                "YandexMobileAds: user consent true", "AppLovinSdk: user consent true")));
    }

    @Test
    public void mediationDebuggerAnswersOk() throws Exception {
        assertEquals(List.of("1 ok {}"), host.run("AppLovinMax showMediationDebugger {}"));
    }

    private void showsOnceAfterLoad(String ad) throws Exception {
        // Showing before any load answers an error with an empty body; the load then answers ok
        // and the show answers the revenue as id 3; a second show without a new load fails.
        assertEquals(List.of("1 error {}"), host.run("AppLovinMax show" + ad + " {}"));
        assertEquals(List.of("2 ok {}"), host.run("AppLovinMax load" + ad + " {\"adUnitId\": \"unit\"}"));
        final List<String> shown = host.run("AppLovinMax show" + ad + " {}");
        assertEquals(1, shown.size());
        assertRevenue(shown.get(0), "3", "unit");
        assertEquals(List.of("4 error {}"), host.run("AppLovinMax show" + ad + " {}"));
    }

    @Test
    public void rewardedAdShowsOnceAfterLoad() throws Exception {
        showsOnceAfterLoad("RewardedAd");
    }

    @Test
    public void interstitialAdShowsOnceAfterLoad() throws Exception {
        showsOnceAfterLoad("InterstitialAd");
    }

    @Test
    public void rewardedShowFailsWhenHiddenBeforeReward() throws Exception {
        // The listener is built directly with result id 7 to play out display, revenue and hide
        // with no reward in between; wait 0 then collects the error the listener answered.
        final AppLovinMaxRewardedAdListener listener = new AppLovinMaxRewardedAdListener(new PluginResult(7));
        final MaxAd ad = new MaxAd("unit", "AppLovin", 0.01);
        listener.onAdDisplayed(ad);
        listener.onAdRevenuePaid(ad);
        listener.onAdHidden(ad);
        assertEquals(List.of("7 error {}"), host.run("wait 0"));
    }

    @Test
    public void bannerShowsHidesAndDestroys() throws Exception {
        host.run("AppLovinMax init {}");
        // Init is id 1, so the show before any load answers as 2 with an error.
        assertEquals(List.of("2 error {}"), host.run("AppLovinMax showBanner {}"));
        assertEquals(List.of("3 ok {}"), host.run("AppLovinMax loadBanner {\"adUnitId\": \"banner\"}"));
        assertRevenue(host.run("AppLovinMax showBanner {}").get(0), "4", "banner");
        final RelativeLayout layout = bannerLayout();
        final View banner = layout.getChildAt(0);
        assertTrue(banner instanceof MaxAdView);
        // With no align option the banner is placed at the bottom of the layout.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(List.of("5 ok {}"), host.run("AppLovinMax hideBanner {}"));
        assertEquals(0, layout.getChildCount());
        // The align option takes a RelativeLayout rule constant, here ALIGN_PARENT_TOP, applied to
        // the banner's layout params.
        assertEquals(List.of("6 ok {}"), host.run("AppLovinMax showBanner {\"align\": " + RelativeLayout.ALIGN_PARENT_TOP + "}"));
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        // A second show places the shown banner anew; a new load takes the shown one down
        assertEquals(List.of("7 ok {}"), host.run("AppLovinMax showBanner {}"));
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(List.of("8 ok {}"), host.run("AppLovinMax loadBanner {\"adUnitId\": \"next\"}"));
        assertEquals(0, layout.getChildCount());
        // This show, id 9, puts the newly loaded banner up so destroy has one to take down; a
        // second destroy still answers ok, and after it showing fails until a new load.
        host.run("AppLovinMax showBanner {}");
        assertEquals(List.of("10 ok {}"), host.run("AppLovinMax destroyBanner {}"));
        assertEquals(0, layout.getChildCount());
        assertEquals(List.of("11 ok {}"), host.run("AppLovinMax destroyBanner {}"));
        assertEquals(List.of("12 error {}"), host.run("AppLovinMax showBanner {}"));
    }

    @Test
    public void bannerRevenueIsHandedOverOncePerShow() throws Exception {
        host.run("AppLovinMax init {}");
        host.run("AppLovinMax loadBanner {\"adUnitId\": \"banner\"}");
        assertRevenue(host.run("AppLovinMax showBanner {}").get(0), "3", "banner");
        host.run("AppLovinMax hideBanner {}");
        // Showing the same loaded banner again answers an empty body, since its revenue was
        // already handed over; only after the new load at id 6 does the show at 8 carry revenue
        // again, for unit next.
        assertEquals(List.of("5 ok {}"), host.run("AppLovinMax showBanner {}"));
        host.run("AppLovinMax loadBanner {\"adUnitId\": \"next\"}");
        host.run("AppLovinMax hideBanner {}");
        assertRevenue(host.run("AppLovinMax showBanner {}").get(0), "8", "next");
    }

    @Test
    public void listenersHoldInitAndLoadsUntilDone() throws Exception {
        final AppLovinMaxPlugin plugin = PluginManager.getInstance().getPlugin(AppLovinMaxPlugin.class);
        final List<Event.Callback> held = new ArrayList<>();
        // Each listener keeps its done callback, so none of the three calls can answer yet.
        plugin.onInit.add((data, done) -> held.add(done));
        plugin.onLoadRewardedAd.add((ad, done) -> held.add(done));
        plugin.onLoadInterstitialAd.add((ad, done) -> held.add(done));
        assertEquals(List.of(), host.run("AppLovinMax init {}"));
        assertEquals(List.of(), host.run("AppLovinMax loadRewardedAd {\"adUnitId\": \"r\"}"));
        assertEquals(List.of(), host.run("AppLovinMax loadInterstitialAd {\"adUnitId\": \"i\"}"));
        // The SDK must not start while an init listener is still pending.
        assertFalse(logs().toString().contains("initialize with SDK key"));
        for (Event.Callback done : held) done.onDone();
        // Once every held callback is done, the three withheld answers come out in call order.
        assertEquals(List.of("1 ok {}", "2 ok {}", "3 ok {}"), host.run("wait 0"));
    }

    @Test
    public void mediationPluginsAnswerInit() throws Exception {
        int id = 1;
        // Each mediation adapter and the ads-identifier plug-in answers init on its own, under ids
        // 1 to 5.
        for (String key : List.of("AppLovinMaxGoogleAdManagerMediation", "AppLovinMaxIronSourceMediation",
                "AppLovinMaxUnityAdsMediation", "AppLovinMaxYandexMediation", "GooglePlayServicesAdsIdentifier")) {
            assertEquals(List.of(id++ + " ok {}"), host.run(key + " init {}"));
        }
    }
}
