/*
 * Loads and shows a Yandex interstitial for the mediation agent. requestAd goes through
 * requestMainThread, and onRequestMainThread starts an InterstitialAdLoader whose onAdLoaded
 * stores the ad. showAd then attaches this agent as the event listener and shows that ad.
 * Dismissal, show failures and impression revenue are converted into the agent's own callbacks,
 * and disposeAd drops both the loader and the ad.
 */
package com.velvovik.adapters.yandex

import android.app.Activity

import com.velvovik.mediation.MediationAgent
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

class YandexInterstitialAgent(
    placement: String
) : MediationAgent(placement), InterstitialAdEventListener, InterstitialAdLoadListener {

    /**
     * The loader is kept in a field so that it stays referenced while its request is in flight.
     */
    private var loader: InterstitialAdLoader? = null
    private var interstitialAd: InterstitialAd? = null

    init {
        waitForPayments = true
        showWithoutNetwork = false
    }

    override fun disposeAd() {
        super.disposeAd()
        interstitialAd = null
        loader = null
    }

    override fun isAdCached(): Boolean {
        // The agent counts as cached only if the base agent agrees and a loaded ad object is
        // actually held.
        return super.isAdCached() && interstitialAd != null
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        YandexAdapterUtils.reportLoadError(this, error)
    }

    override fun onAdFailedToShow(adError: AdError) {
        // The Yandex error is reduced to its description wrapped in an Exception.
        onAdFailedToShow(Exception(adError.description))
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        YandexAdapterUtils.reportRevenue(this, impressionData)
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        this.interstitialAd = interstitialAd
        onAdLoaded()
    }

    override fun onRequestMainThread() {
        val adLoader = InterstitialAdLoader(context)
        adLoader.setAdLoadListener(this)

        val requestConfiguration = YandexAdapterUtils.createRequestConfiguration(placementId)
        adLoader.loadAd(requestConfiguration)

        loader = adLoader
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun showAd(activity: Activity) {
        val interstitialAd = interstitialAd
        if (interstitialAd == null) {
            onAdNotReadyToShow()
        } else {
            // The event listener is attached only at show time, just before show, so that
            // show-time callbacks reach this agent.
            interstitialAd.setAdEventListener(this)
            interstitialAd.show(activity)
        }
    }
}
