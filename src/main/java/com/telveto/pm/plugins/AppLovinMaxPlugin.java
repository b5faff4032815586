/*
 * Drives AppLovin MAX mediation for rewarded, interstitial and banner ads from plugin calls. init
 * must run first: it broadcasts the consent choice to the mediation adapter plugins, starts the
 * SDK through onInit and adds the RelativeLayout that banners are placed in. Each full-screen ad
 * has a load call, whose listener settles the load result. Its show call swaps in a fresh
 * listener, bound to the show result, that also receives revenue. A banner is loaded into _banner
 * and then shown, hidden or destroyed within the shared layout.
 */
package com.telveto.pm.plugins;

import android.content.Intent;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.telveto.pm.Event;
import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

public class AppLovinMaxPlugin extends Plugin {
    /**
     * The mediation adapter plugins listen for this intent action; init sends it with a boolean
     * "consent" extra.
     */
    public static String EVENT_INIT = "AppLovinMaxPluginEventInit";

    /**
     * The SDK start and each ad load run through these events: the work to do is passed to trigger
     * as a callback.
     */
    public final Event<Void> onInit = new Event<>();
    public final Event<MaxInterstitialAd> onLoadInterstitialAd = new Event<>();
    public final Event<MaxRewardedAd> onLoadRewardedAd = new Event<>();
    private MaxAdView _banner;
    private RelativeLayout _relativeLayout;
    private MaxInterstitialAd _interstitialAd;
    private MaxRewardedAd _rewardedAd;
    private AppLovinMaxBannerAdListener _bannerListener;

    /********************************************* Mediation **********************************************************/

    public void init(final PluginOption option, final PluginResult pluginResult) throws Exception {
        // Consent counts as granted when the option is absent.
        final boolean consent = option.getBoolean("consent", true);

        Intent intent = new Intent(EVENT_INIT);
        intent.putExtra("consent", consent);
        // Sent synchronously, so every adapter receiver stores the consent before the SDK is
        // started below.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent);

        // The SDK starts only inside this callback, and pluginResult is settled when the SDK
        // reports it is initialised, not when init returns.
        onInit.trigger(() -> {
            // Update consent status
            AppLovinPrivacySettings.setHasUserConsent(consent, getActivity());

            // Initialize Max SDK
            final AppLovinSdkInitializationConfiguration param = AppLovinSdkInitializationConfiguration.builder(getApplicationMetaData().getString("com.telveto.pm.APPLOVIN_MAX_SDK_KEY"), getActivity()).setMediationProvider("max").build();
            AppLovinSdk.getInstance(getActivity()).initialize(param, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration appLovinSdkConfiguration) {
                    pluginResult.success();
                }
            });
        });

        // Init RelativeLayout
        _relativeLayout = new RelativeLayout(getActivity());
        // The layout is added to the activity's frame layout here, so the banner methods below
        // depend on init having run first.
        getFrameLayout().addView(_relativeLayout);
    }

    public void showMediationDebugger(final PluginOption option, final PluginResult pluginResult) throws Exception {
        AppLovinSdk.getInstance(getActivity()).showMediationDebugger();
        pluginResult.success();
    }

    /********************************************* RewardedAd *********************************************************/
    public void loadRewardedAd(final PluginOption option, final PluginResult pluginResult) throws Exception {
        // Each load replaces the stored ad and attaches a listener bound to this call's result, so
        // the load is answered by onAdLoaded or onAdLoadFailed.
        _rewardedAd = MaxRewardedAd.getInstance(option.getString("adUnitId"), getActivity());
        _rewardedAd.setListener(new AppLovinMaxRewardedAdListener(pluginResult));

        // loadAd is reached only through the callback handed to onLoadRewardedAd.trigger along
        // with the ad.
        onLoadRewardedAd.trigger(_rewardedAd, () -> _rewardedAd.loadAd());
    }

    /**
     * Only an ad that exists and reports ready is shown; otherwise the call fails at once with no
     * message. The new listener replaces the load-time one, so the hide and revenue callbacks
     * settle this call's result.
     */
    public void showRewardedAd(final PluginOption option, final PluginResult pluginResult) throws Exception {
        if (_rewardedAd != null && _rewardedAd.isReady()) {
            AppLovinMaxRewardedAdListener rewardedAdListener = new AppLovinMaxRewardedAdListener(pluginResult);
            _rewardedAd.setRevenueListener(rewardedAdListener);
            _rewardedAd.setListener(rewardedAdListener);
            _rewardedAd.showAd(getActivity());
        }
        else {
            pluginResult.error();
        }
    }

    /********************************************* InterstitialAd *****************************************************/

    public void loadInterstitialAd(final PluginOption option, final PluginResult pluginResult) throws Exception {
        _interstitialAd = new MaxInterstitialAd(option.getString("adUnitId"), getActivity());
        _interstitialAd.setListener(new AppLovinMaxInterstitialAdListener(pluginResult));

        onLoadInterstitialAd.trigger(_interstitialAd, () -> _interstitialAd.loadAd());
    }

    /**
     * Follows the same flow as showRewardedAd, except that the interstitial listener succeeds on
     * hide without needing a reward.
     */
    public void showInterstitialAd(final PluginOption option, final PluginResult pluginResult) throws Exception {
        if (_interstitialAd != null && _interstitialAd.isReady()) {
            AppLovinMaxInterstitialAdListener interstitialAdListener = new AppLovinMaxInterstitialAdListener(pluginResult);
            _interstitialAd.setRevenueListener(interstitialAdListener);
            _interstitialAd.setListener(interstitialAdListener);
            _interstitialAd.showAd(getActivity());
        }
        else {
            pluginResult.error();
        }
    }

    /********************************************* BannerAd ***********************************************************/

    public void loadBanner(final PluginOption option, final PluginResult pluginResult) throws Exception {
        // A banner loaded before is taken down and destroyed, as nothing reaches it once replaced.
        if (_banner != null) {
            _relativeLayout.removeView(_banner);
            _banner.destroy();
        }
        _banner = new MaxAdView(option.getString("adUnitId"), getActivity());
        _bannerListener = new AppLovinMaxBannerAdListener(pluginResult);
        _banner.setListener(_bannerListener);
        _banner.setRevenueListener(_bannerListener);
        _banner.loadAd();
    }

    public void showBanner(final PluginOption option, final PluginResult pluginResult) throws Exception {
        if (_banner != null) {
            // Height is the adaptive banner height for this activity, converted from dp to pixels;
            // width fills the parent.
            int height = AppLovinSdkUtils.dpToPx(getActivity(), MaxAdFormat.BANNER.getAdaptiveSize(getActivity()).getHeight());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The "align" option is a RelativeLayout rule that defaults to ALIGN_PARENT_BOTTOM, so
            // passing ALIGN_PARENT_TOP puts the banner at the top.
            params.addRule(option.getInteger("align", RelativeLayout.ALIGN_PARENT_BOTTOM));
            // A banner already shown is taken down first, so a second show places it anew.
            _relativeLayout.removeView(_banner);
            _relativeLayout.addView(_banner, params);
            // The show result carries the revenue gathered since the previous show, and
            // getShowResult resets it.
            pluginResult.success(_bannerListener.getShowResult());
        }
        else {
            pluginResult.error();
        }
    }

    public void hideBanner(final PluginOption option, final PluginResult pluginResult) {
        _relativeLayout.removeView(_banner);
        pluginResult.success();
    }

    /**
     * Clearing _banner makes later showBanner calls fail until loadBanner runs again.
     */
    public void destroyBanner(final PluginOption option, final PluginResult pluginResult) {
        _relativeLayout.removeView(_banner);
        if (_banner != null) _banner.destroy();
        _banner = null;
        pluginResult.success();
    }
}
