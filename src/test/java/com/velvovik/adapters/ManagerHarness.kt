package com.velvovik.adapters

import android.app.Activity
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
import org.json.JSONObject
import org.robolectric.Robolectric
import standin.ConfigServer

/**
 * A manager driven as an app drives it: built in an activity for a configuration that the
 * configuration server stand-in serves, then asked for ads through the public API.
 */
class ManagerHarness(id: String, config: String) : AutoCloseable {

    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val server = ConfigServer().apply { register(id, JSONObject(config)) }
    val manager: MediationManager
    private var loadError: String? = null

    init {
        var ready = false
        manager = CAS.buildManager()
            .withCasId(id)
            .withAdTypes(AdType.Banner, AdType.Interstitial)
            .withConsentFlow(ConsentFlow(false))
            .withMediationExtras("configUrl", server.url)
            .withCompletionListener { ready = true }
            .initialize(activity)
        Loopers.runUntil { ready }
        manager.getOnAdLoadEvent().add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) {}
            override fun onAdFailedToLoad(type: AdType, error: String?) {
                loadError = error
            }
        })
    }

    /**
     * Loads an interstitial, shows it and gives the events its callback heard.
     */
    fun showInterstitial(): List<String> {
        manager.loadInterstitial()
        Loopers.runUntil { manager.isInterstitialReady }
        val events = ArrayList<String>()
        manager.showInterstitial(activity, object : AdPaidCallback {
            override fun onShown(ad: AdStatusHandler) {
                events += "shown ${ad.network}"
            }

            override fun onAdRevenuePaid(ad: AdStatusHandler) {
                events += "paid ${ad.cpm}"
            }

            override fun onComplete() {
                events += "complete"
            }

            override fun onClosed() {
                events += "closed"
            }
        })
        Loopers.runUntil { "closed" in events }
        return events
    }

    /**
     * Loads a banner in a view of the activity and gives the impression it presented.
     */
    fun showBanner(): AdStatusHandler {
        val view = BannerAdView2(activity, manager, AdSize.BANNER)
        activity.setContentView(view)
        var presented: AdStatusHandler? = null
        view.adListener = object : BannerAdView2.AdViewListener {
            override fun onAdViewPresented(view: BannerAdView2, info: AdStatusHandler) {
                presented = info
            }
        }
        view.loadAd()
        Loopers.runUntil { presented != null }
        check(view.childCount == 1)
        return presented!!
    }

    /**
     * Asks for an interstitial that cannot load and gives the error of the failure.
     */
    fun interstitialError(): String {
        manager.loadInterstitial()
        Loopers.runUntil { loadError != null }
        return loadError!!
    }

    override fun close() = server.close()
}
