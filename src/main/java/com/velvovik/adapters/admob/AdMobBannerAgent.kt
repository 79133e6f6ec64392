/*
 * Loads and shows an AdMob banner through an `AdManagerAdView`. A request runs on the main thread:
 * it builds a new view, sets its size, unit id and listeners, stores it as the current view, and
 * then loads it. Listener and paid-event callbacks are passed on to the mediation agent.
 * `disposeAd` destroys the stored view on the main thread and clears it.
 */
package com.velvovik.adapters.admob

import android.graphics.Color
import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdView

open class AdMobBannerAgent(adUnit: String) : MediationBannerAgent(adUnit), OnPaidEventListener {

    /**
     * The view from the latest request; null before any request and after disposal.
     */
    private var view: AdManagerAdView? = null

    init {
        // Payments are awaited only when `hasSlashPlacement()` is false.
        setWaitForPayments(!hasSlashPlacement())
    }

    override fun getView() = view

    open fun setView(view: AdManagerAdView?) {
        this.view = view
    }

    /**
     * Adaptive size wins over inline, and both use the requested width. For example, an adaptive
     * size with width 320 gives an anchored adaptive size for the current orientation at 320; a
     * fixed size maps by size id.
     */
    private fun toAdSize(size: com.cleversolutions.ads.AdSize): AdSize {
        if (size.isAdaptive) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                contextService.context, size.width)
        }

        if (size.isInline) {
            return AdSize.getInlineAdaptiveBannerAdSize(size.width, size.height)
        }

        return when (getSizeId()) {
            1 -> AdSize.LEADERBOARD
            2 -> AdSize.MEDIUM_RECTANGLE
            else -> AdSize.BANNER
        }
    }

    final override fun disposeAd() {
        super.disposeAd()
        // The view is handed off for destruction before the reference is cleared, because
        // `getView()` must still return it here.
        destroyMainThread(getView())
        setView(null)
    }

    final override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        // Only ad views are destroyed; other targets get just the base handling.
        if (target is AdManagerAdView) {
            target.destroy()
        }
    }

    final override fun requestAd() {
        requestMainThread()
    }

    final override fun onRequestMainThread() {
        val context = contextService.context
        val adView = AdManagerAdView(context)
        adView.visibility = View.VISIBLE
        // If the view does not keep the visibility it was just given, no request is made and the
        // failure is reported.
        if (adView.visibility != View.VISIBLE) {
            onAdFailedToLoad("Ad blocked by OS", 3, 360000)
            return
        }
        adView.setBackgroundColor(Color.TRANSPARENT)
        adView.adSize = toAdSize(getSize())
        adView.adUnitId = getPlacementId()
        adView.adListener = object : AdListener() {
            override fun onAdClicked() {
                this@AdMobBannerAgent.onAdClicked()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                reportLoadError(error)
            }

            override fun onAdLoaded() {
                // This works because `setView` runs before `loadAd`, so `getView()` returns this
                // same view here.
                setCreativeIdentifier(getView()?.responseInfo?.responseId)
                this@AdMobBannerAgent.onAdLoaded()
            }
        }
        // Paid events come back to `onPaidEvent` and are reported as revenue.
        adView.onPaidEventListener = this
        setView(adView)
        val request = buildAdRequest()
        adView.loadAd(request.build())
    }

    override fun onPaidEvent(value: AdValue) {
        reportPaidRevenue(value)
    }

    /**
     * Pause and resume do nothing when no view exists.
     */
    final override fun pause() {
        getView()?.pause()
    }

    final override fun resume() {
        getView()?.resume()
    }
}
