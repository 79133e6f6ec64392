/*
 * Loads an AdMob interstitial on the main thread and keeps the loaded ad until it is shown or
 * disposed. Each show attaches a new full-screen callback that also receives paid events. Disposal
 * detaches that callback and drops both references, so `isAdCached` turns false.
 */
package com.velvovik.adapters.admob

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

open class AdMobInterstitialAgent(adUnit: String) : MediationAgent(adUnit) {

    private var interstitialAd: AdManagerInterstitialAd? = null

    private var callback: AdMobFullScreenCallback? = null

    init {
        // Payments are awaited, and showing is allowed without a network connection.
        setWaitForPayments(true)
        setShowWithoutNetwork(true)
    }

    fun setInterstitialAd(ad: AdManagerInterstitialAd?) {
        interstitialAd = ad
    }

    final override fun disposeAd() {
        super.disposeAd()
        callback = null
        // Detaches the callback from the ad before dropping the ad, so later events from it reach
        // no agent.
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
    }

    /**
     * Cached only if the base agent agrees and an ad was actually loaded.
     */
    final override fun isAdCached() = super.isAdCached() && interstitialAd != null

    final override fun requestAd() {
        requestMainThread()
    }

    final override fun onRequestMainThread() {
        val context = contextService.context
        val request = buildAdRequest()
        AdManagerInterstitialAd.load(context, getPlacementId(), request.build(),
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                    // The ad is stored before `onAdLoaded`, so the agent counts as cached when it
                    // is told about the load.
                    setInterstitialAd(ad)
                    setCreativeIdentifier(ad.responseInfo.responseId)
                    this@AdMobInterstitialAgent.onAdLoaded()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    reportLoadError(error)
                }
            })
    }

    final override fun showAd(activity: Activity) {
        val ad = interstitialAd
        if (ad == null) {
            onAdNotReadyToShow()
        } else {
            // A new callback is made for each show and kept in a field; it is attached before
            // `show` so that no event is missed.
            val callback = AdMobFullScreenCallback(this)
            this.callback = callback

            ad.fullScreenContentCallback = callback
            ad.onPaidEventListener = callback
            ad.show(activity)
        }
    }
}
