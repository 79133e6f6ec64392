/*
 * Loads AppLovin banners through the SDK ad service and renders them in an AppLovinAdView. The
 * view is created on the first received ad and reused after that. requestAd loads by zone id or,
 * when the placement is empty, by the size derived from sizeId; this agent acts as both load and
 * click listener. disposeAd destroys the view and clears it, so the next received ad builds a new
 * one.
 */
package com.velvovik.adapters.applovin

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.MediationBannerAgent

internal class AppLovinBannerAgent(
    zone: String,
    private val sdk: AppLovinSdk
) : MediationBannerAgent(zone), AppLovinAdClickListener, AppLovinAdLoadListener {

    private var adView: AppLovinAdView? = null

    fun setView(view: AppLovinAdView?) {
        adView = view
    }

    override fun adClicked(ad: AppLovinAd?) {
        onAdClicked()
    }

    override fun adReceived(ad: AppLovinAd?) {
        // A null ad is reported as a failure with code 0.
        if (ad == null) {
            onAdFailedToLoad("Ad lost view", 0)
            return
        }
        try {
            // view is this class's getView, so an existing adView is reused and only a missing one
            // is built.
            val adView = view ?: run {
                val size = resolveAdSize()
                val adView = AppLovinAdView(sdk, size, context)
                adView.setAdClickListener(this)
                adView.layoutParams = createLayoutParams()
                setView(adView)

                adView.visibility = View.VISIBLE
                // Reading visibility back right after setting it detects a view that refuses to
                // become visible. That failure passes 360000 as the third argument.
                if (adView.visibility != View.VISIBLE)
                    return onAdFailedToLoad("Ad blocked by OS", 0, 360000)
                adView
            }
            adView.renderAd(ad)
            onAdLoaded()
        } catch (e: Throwable) {
            onAdFailedToLoad(e.toString(), 0)
        }
    }

    override fun getView(): AppLovinAdView? = adView

    override fun disposeAd() {
        super.disposeAd()
        // The view is handed to destroyMainThread before it is cleared. onDestroyMainThread then
        // calls destroy on it if it is an AppLovinAdView.
        destroyMainThread(view)
        setView(null)
    }

    override fun failedToReceiveAd(errorCode: Int) {
        applyErrorCode(errorCode)
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is AppLovinAdView)
            target.destroy()
    }

    override fun pause() {
        view?.pause()
    }

    override fun requestAd() {
        if (placementId.isEmpty())
            sdk.adService.loadNextAd(resolveAdSize(), this)
        else
            sdk.adService.loadNextAdForZoneId(placementId, this)
    }

    override fun resume() {
        view!!.resume()
    }

    /**
     * sizeId 0 gives BANNER and 1 gives LEADER; any other value throws.
     */
    private fun resolveAdSize(): AppLovinAdSize = when (sizeId) {
        0 -> AppLovinAdSize.BANNER
        1 -> AppLovinAdSize.LEADER
        else -> throw Exception("Wrong size")
    }
}
