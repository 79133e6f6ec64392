package com.velvovik.adapters

import android.app.Activity
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.velvovik.Loopers
import com.velvovik.internal.impl.BannerAdView2
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Drives one network as an app does: a manager whose configuration names only that network,
 * then loads, and shows in an activity, recording what the app is told.
 */
class NetworkAdsDriver(net: String, settings: JSONObject, type: AdType) {

    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val events = ArrayList<String>()
    var impression: AdStatusHandler? = null
    val manager: MediationManager

    init {
        val floors = JSONArray().put(1.0)
        val config = JSONObject()
            .put("networks", JSONArray().put(JSONObject().put("net", net).put("settings", settings)))
            .put("bannerFloors", floors).put("interstitialFloors", floors).put("rewardedFloors", floors)
        var ready = false
        manager = CAS.buildManager()
            .withCasId(net + type.name + ++managers)
            .withAdTypes(type)
            .withTestAdMode(true)
            .withConsentFlow(ConsentFlow(false))
            .withMediationExtras("testMediationData", config.toString())
            .withCompletionListener { ready = true }
            .initialize(RuntimeEnvironment.getApplication())
        Loopers.runUntil { ready }
        // The SDK's own test ad of the test ad mode stands aside, so only the network answers.
        manager.setLastPageAdContent(null)
    }

    private val callback = object : AdPaidCallback {
        override fun onShown(ad: AdStatusHandler) {
            events.add("shown")
        }

        override fun onAdRevenuePaid(ad: AdStatusHandler) {
            impression = ad
            events.add("revenue")
        }

        override fun onShowFailed(message: String) {
            events.add("failed: $message")
        }

        override fun onClicked() {
            events.add("clicked")
        }

        override fun onComplete() {
            events.add("complete")
        }

        override fun onClosed() {
            events.add("closed")
        }
    }

    /**
     * Loads an interstitial or rewarded ad, shows it and returns the events up to its close.
     */
    fun showFullScreen(type: AdType): List<String> {
        if (type == AdType.Rewarded) manager.loadRewardedAd() else manager.loadInterstitial()
        Loopers.runUntil {
            if (type == AdType.Rewarded) manager.isRewardedAdReady() else manager.isInterstitialReady
        }
        if (type == AdType.Rewarded) manager.showRewardedAd(activity, callback)
        else manager.showInterstitial(activity, callback)
        Loopers.runUntil { "closed" in events }
        return events
    }

    /**
     * Loads the type and returns the error the manager reports.
     */
    fun loadError(type: AdType): String {
        var failure: String? = null
        manager.getOnAdLoadEvent().add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) {}

            override fun onAdFailedToLoad(type: AdType, error: String?) {
                failure = error.orEmpty()
            }
        })
        if (type == AdType.Rewarded) manager.loadRewardedAd() else manager.loadInterstitial()
        Loopers.runUntil { failure != null }
        return failure!!
    }

    /**
     * Places a banner view of the size in the activity and loads it; the view is returned once
     * its impression is presented or its load failed.
     */
    fun showBanner(size: AdSize): BannerAdView2 {
        val view = BannerAdView2(activity, manager, size)
        view.adListener = object : BannerAdView2.AdViewListener {
            override fun onAdViewPresented(view: BannerAdView2, info: AdStatusHandler) {
                impression = info
                events.add("presented")
            }

            override fun onAdViewFailed(view: BannerAdView2, error: AdError) {
                events.add("failed: ${error.code}")
            }

            override fun onAdViewClicked(view: BannerAdView2) {
                events.add("clicked")
            }
        }
        activity.setContentView(view)
        view.loadAd()
        // A native banner is built a few milliseconds after its load, so the clock moves on.
        Loopers.runUntil {
            Loopers.advance(10)
            events.isNotEmpty()
        }
        return view
    }

    private companion object {
        /**
         * Counts the managers made, for an id of their own: one manager per id.
         */
        var managers = 0
    }
}
