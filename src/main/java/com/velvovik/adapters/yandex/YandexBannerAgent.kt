/*
 * Shows a Yandex inline banner through the mediation banner agent. requestAd goes through
 * requestMainThread, and onRequestMainThread replaces any previous BannerAdView with a fresh one
 * sized to the agent's size and starts its load. Yandex callbacks then route load errors and
 * impression revenue through YandexAdapterUtils. disposeAd and onDestroyMainThread detach the
 * listener and destroy the old view.
 */
package com.velvovik.adapters.yandex

import android.view.View

import com.velvovik.mediation.MediationBannerAgent
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class YandexBannerAgent(placement: String) : MediationBannerAgent(placement), BannerAdEventListener {

    init {
        waitForPayments = true
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        view = null
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        YandexAdapterUtils.reportLoadError(this, error)
    }

    override fun onAdLoaded() {
        // The adaptive layout is applied again once content arrives, before the load is reported
        // upward.
        view?.setLayoutParams(createAdaptiveLayout())
        super.onAdLoaded()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        // Only a BannerAdView is unhooked and destroyed; other targets get just the base handling.
        if (target is BannerAdView) {
            target.setBannerAdEventListener(null)
            target.destroy()
        }
    }

    override fun onImpression(impressionData: ImpressionData?) {
        YandexAdapterUtils.reportRevenue(this, impressionData)
    }

    override fun onLeftApplication() {
        // Not Used
    }

    override fun onRequestMainThread() {
        // Errors while tearing down the old view are only logged, so a failed cleanup does not
        // stop the new request.
        try {
            (view as? BannerAdView)?.let {
                it.setBannerAdEventListener(null)
                it.destroy()
            }
        } catch (e: Throwable) {
            warning("Destroy view: $e")
        }

        view = null

        val context = context

        val view = BannerAdView(context)
        // Visibility is set and then read back; if the system refuses VISIBLE, the request fails
        // with an Error.
        view.visibility = View.VISIBLE
        if (view.visibility != View.VISIBLE) {
            throw Error("Ad blocked by OS")
        }

        // The view is stored before configuration and load, so disposeAd can destroy it even if
        // loading fails.
        this.view = view
        view.setAdUnitId(placementId)
        view.setAdSize(BannerAdSize.inlineSize(context, size.width, size.height))
        view.setBannerAdEventListener(this)
        view.setLayoutParams(createAdaptiveLayout())

        view.loadAd(YandexAdapterUtils.createAdRequest())
    }

    override fun onReturnedToApplication() {
        // Not Used
    }

    override fun requestAd() {
        requestMainThread()
    }
}
