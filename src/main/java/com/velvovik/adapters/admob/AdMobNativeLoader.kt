/*
 * Requests AdMob native ads on behalf of a mediation agent and forwards clicks, load errors and
 * paid revenue to that agent. A loaded ad is wrapped as `AdMobNativeAdContent` and delivered
 * through the main-thread handler.
 */
package com.velvovik.adapters.admob

import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASHandler
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

/**
 * A single object acts as the native-ad listener, the ad listener and the paid-event listener for
 * all of its requests.
 */
class AdMobNativeLoader(private val agent: MediationAgent) : AdListener(),
    NativeAd.OnNativeAdLoadedListener, OnPaidEventListener {

    /**
     * Builds a new `AdLoader` for each request, using the agent's context and the given unit id.
     */
    fun loadAd(adUnit: String, request: AdRequest, options: NativeAdOptions) {
        AdLoader.Builder(agent.context, adUnit)
            .withNativeAdOptions(options)
            .forNativeAd(this)
            .withAdListener(this)
            .build()
            .loadAd(request)
    }

    override fun onAdClicked() {
        agent.onAdClicked()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        agent.reportLoadError(error)
    }

    override fun onPaidEvent(value: AdValue) {
        agent.reportPaidRevenue(value)
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Delivery is posted through `CASHandler.main`. The paid-event listener is attached and
        // the creative id is set before the agent receives the content.
        CASHandler.main(10) {
            nativeAd.onPaidEventListener = this
            agent.setCreativeIdentifier(nativeAd.responseInfo?.responseId)
            agent.onNativeAdLoaded(AdMobNativeAdContent(nativeAd))
        }
    }
}
