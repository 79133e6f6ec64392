package com.velvovik.adapters

import android.app.Activity
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.velvovik.Loopers
import com.velvovik.internal.impl.BannerAdView
import org.json.JSONObject
import org.robolectric.Robolectric
import standin.ConfigServer

/**
 * An app that builds the manager of one id from the configuration server, as the SDK's users do,
 * and records what the manager and its ads report. Without a configuration the server does not
 * know the id, and the app's bundled configuration applies. Without types the SDK's default, all
 * formats, applies; the extras reach the SDK as mediation extras.
 */
class TestApp(id: String, config: String?, vararg types: AdType, extras: Map<String, String> = emptyMap()) {

    /**
     * Built first, since initialize and every show take this activity.
     */
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val events = Events()
    /**
     * use closes the server only after initialization has finished, so the fetch is never cut off.
     */
    val manager: MediationManager = ConfigServer().use { server ->
        if (config != null) server.register(id, JSONObject(config))
        var initialized = false
        // withAdTypes is called only when types are given, leaving the SDK's default otherwise.
        CAS.buildManager().withCasId(id).apply { if (types.isNotEmpty()) withAdTypes(*types) }
            .withConsentFlow(ConsentFlow(false))
            .withMediationExtras("configUrl", server.url)
            .withCompletionListener { initialized = true }
            .apply { extras.forEach { (key, value) -> withMediationExtras(key, value) } }
            .initialize(activity)
            .also {
                // The listener is added before the wait, so loads that finish during
                // initialization are still logged.
                it.getOnAdLoadEvent().add(events)
                // The listener's flag is set on a looper thread, so the loopers must run until it
                // flips.
                Loopers.runUntil { initialized }
            }
    }

    /**
     * Puts a banner view on the screen and loads it.
     */
    fun loadBanner(size: AdSize = AdSize.BANNER) = BannerAdView(activity, manager, size).also {
        // The view is attached to the screen before it loads.
        activity.setContentView(it)
        it.adListener = events
        it.loadAd()
    }

    /**
     * Loads a banner view and gives it once its ad is presented. A native banner is built a few
     * milliseconds after its load, so the clock moves on.
     */
    fun showBanner(size: AdSize = AdSize.BANNER) = loadBanner(size).also {
        // Moves the clock 10 ms per pass, so native ads posted after their load get shown, within
        // 30 s of wall time.
        Loopers.runUntil(30_000) { Loopers.advance(10); events.shown.isNotEmpty() }
        // Exactly one child: the shown ad, with nothing left from an earlier one.
        check(it.childCount == 1)
    }

    /**
     * Waits for the first failed load of the type and gives its error.
     */
    fun loadError(type: AdType): String {
        // AdType prints as its name, so the prefix reads, for example, "Interstitial failed: ".
        val failed = "$type failed: "
        Loopers.runUntil(30_000) { events.log.any { it.startsWith(failed) } }
        // Only the first failure is returned, even if later retries log more.
        return events.log.first { it.startsWith(failed) }.removePrefix(failed)
    }

    /**
     * Shows a full screen ad of the type once it is ready and gives what its callback heard, up to
     * its close.
     */
    fun show(type: AdType): Events {
        val rewarded = type == AdType.Rewarded
        Loopers.runUntil(30_000) { if (rewarded) manager.isRewardedAdReady() else manager.isInterstitialReady }
        // A fresh Events per show, so its log starts at this show's first callback.
        val shown = Events()
        if (rewarded) manager.showRewardedAd(activity, shown) else manager.showInterstitial(activity, shown)
        // A show that never closes fails the wait after its default 10 s.
        Loopers.runUntil { shown.log.lastOrNull() == "closed" }
        return shown
    }

    /**
     * One listener for every callback; the two onAdLoaded and onAdFailedToLoad overloads tell
     * manager loads from app open loads.
     */
    class Events : AdPaidCallback, AdLoadCallback, LoadAdCallback, BannerAdView.AdViewListener {
        val log = ArrayList<String>()
        val shown = ArrayList<AdStatusHandler>()
        /**
         * Recomputed on each read, so it reflects the log as it is at that moment.
         */
        val banner get() = log.filter { it.startsWith("banner") }

        override fun onShown(ad: AdStatusHandler) {
            shown += ad
            log += "shown ${ad.network}"
        }

        override fun onAdRevenuePaid(ad: AdStatusHandler) {
            log += "paid"
        }

        override fun onShowFailed(message: String) {
            log += "failed: $message"
        }

        override fun onClicked() {
            log += "clicked"
        }

        override fun onComplete() {
            log += "complete"
        }

        override fun onClosed() {
            log += "closed"
        }

        override fun onAdLoaded(type: AdType) {
            log += "$type loaded"
        }

        override fun onAdFailedToLoad(type: AdType, error: String?) {
            log += "$type failed: $error"
        }

        override fun onAdLoaded() {
            log += "app open loaded"
        }

        override fun onAdFailedToLoad(error: AdError) {
            log += "app open failed: ${error.message}"
        }

        override fun onAdViewLoaded(view: BannerAdView) {
            log += "banner loaded"
        }

        override fun onAdViewFailed(view: BannerAdView, error: AdError) {
            log += "banner failed: ${error.message}"
        }

        override fun onAdViewPresented(view: BannerAdView, info: AdStatusHandler) {
            // Banner presentations are also added to shown, so tests read their network and cpm
            // there.
            shown += info
            log += "banner presented ${info.network}"
        }

        override fun onAdViewClicked(view: BannerAdView) {
            log += "banner clicked"
        }
    }

    /**
     * The floor of 1.0 in every format keeps the one network eligible whichever formats a test
     * builds.
     */
    companion object {
        /**
         * The configuration of one network with its settings, at the floor 1.0 in every format.
         */
        fun only(net: String, settings: String) = """{"networks":[{"net":"$net","settings":$settings}],
            "bannerFloors":[1.0],"interstitialFloors":[1.0],"rewardedFloors":[1.0]}"""
    }
}
