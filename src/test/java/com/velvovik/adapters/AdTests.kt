package com.velvovik.adapters

import android.app.Activity
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.velvovik.Loopers.advance
import com.velvovik.Loopers.runUntil
import com.velvovik.internal.impl.BannerAdView2
import org.json.JSONArray
import org.json.JSONObject
import standin.ConfigServer

/**
 * Builds managers from a configuration on the configuration server and drives their ads as an
 * app does.
 */
object AdTests {

    fun network(net: String, settings: JSONObject, label: String = ""): JSONObject =
        JSONObject().put("net", net).put("label", label).put("settings", settings)

    /**
     * A manager of all formats whose configuration names the networks with the floors given,
     * the same for every format.
     */
    fun manager(
        server: ConfigServer, activity: Activity, id: String, networks: List<JSONObject>,
        floors: List<Double> = List(networks.size) { 1.0 }, extras: Map<String, String> = emptyMap()
    ): MediationManager {
        val floorArray = JSONArray(floors)
        server.register(id, JSONObject().put("networks", JSONArray(networks)).put("bannerFloors", floorArray)
            .put("interstitialFloors", floorArray).put("rewardedFloors", floorArray))
        val builder = CAS.buildManager().withCasId(id).withConsentFlow(ConsentFlow(false))
            .withAdTypes(AdType.Banner, AdType.Interstitial, AdType.Rewarded)
            .withMediationExtras("configUrl", server.url)
        extras.forEach { (key, value) -> builder.withMediationExtras(key, value) }
        return builder.initialize(activity)
    }

    class Events : AdCallback {
        val list = ArrayList<String>()
        override fun onShown(ad: AdStatusHandler) { list += "shown ${ad.network}" }
        override fun onShowFailed(message: String) { list += "failed $message" }
        override fun onComplete() { list += "complete" }
        override fun onClosed() { list += "closed" }
    }

    /**
     * Shows the loaded interstitial and rewarded ad and gives the events of both.
     */
    fun showFullScreen(manager: MediationManager, activity: Activity): List<String> {
        runUntil(30_000) { manager.isInterstitialReady && manager.isRewardedAdReady() }
        val events = Events()
        manager.showInterstitial(activity, events)
        runUntil { "closed" in events.list }
        manager.showRewardedAd(activity, events)
        runUntil { events.list.count { it == "closed" } == 2 }
        return events.list
    }

    /**
     * Loads a banner into the activity and gives the ad once its impression is paid.
     */
    fun showBanner(manager: MediationManager, activity: Activity): AdStatusHandler {
        var presented: AdStatusHandler? = null
        val view = BannerAdView2(activity, manager, AdSize.BANNER)
        view.adListener = object : BannerAdView2.AdViewListener {
            override fun onAdViewPresented(view: BannerAdView2, info: AdStatusHandler) {
                presented = info
            }
        }
        activity.setContentView(view)
        view.loadAd()
        // A native banner builds its view 10 ms after the load.
        runUntil(30_000) { advance(20).let { presented != null } }
        return presented!!
    }

    /**
     * The error of the manager's first failed interstitial load.
     */
    fun interstitialLoadError(manager: MediationManager): String {
        var failed: String? = null
        manager.getOnAdLoadEvent().add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) {}
            override fun onAdFailedToLoad(type: AdType, error: String?) {
                if (type == AdType.Interstitial && failed == null) failed = error
            }
        })
        runUntil(30_000) { failed != null }
        return failed!!
    }
}
