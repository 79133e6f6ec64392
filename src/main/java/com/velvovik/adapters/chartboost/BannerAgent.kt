/*
 * Adapts a Chartboost Banner to the mediation banner agent. requestAd builds a Banner sized from
 * sizeId, with this object as its callback, and cache results come back through onAdLoaded into
 * CacheErrorReporter. The created flag ties showing to cache clearing: create shows any existing
 * view, and impressionComplete clears the banner cache once per create. disposeAd runs the base
 * dispose, passes the view to destroyMainThread, clears the cache and only then drops the
 * reference.
 */
package com.velvovik.adapters.chartboost

import android.content.Context
import com.chartboost.sdk.Mediation
import com.chartboost.sdk.ads.Banner
import com.chartboost.sdk.callbacks.BannerCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.velvovik.mediation.MediationBannerAgent

internal class BannerAgent(
    location: String,
    private val mediation: Mediation
) : MediationBannerAgent(location), BannerCallback {

    /**
     * Holds the Banner from the last requestAd; it is null before any request and after disposeAd.
     */
    private var view: Banner? = null

    override fun getView(): Banner? = view

    /**
     * Set by create and reset by impressionComplete, so repeated impressionComplete calls clear
     * the cache at most once per create.
     */
    private var created = false

    /**
     * For example, sizeId 1 gives LEADERBOARD and 2 gives MEDIUM, while 0 or any other value falls
     * back to STANDARD.
     */
    private fun bannerSize(): Banner.BannerSize {
        return when (sizeId) {
            1 -> Banner.BannerSize.LEADERBOARD
            2 -> Banner.BannerSize.MEDIUM
            else -> Banner.BannerSize.STANDARD
        }
    }

    /**
     * Before requestAd, view is null, so only the flag is set and nothing is shown.
     */
    override fun create() {
        created = true
        view?.show()
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        // Still sees view here, so clearCache can reach the banner if create had run.
        impressionComplete()
        view = null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is Banner) {
            target.detach()
        }
    }

    override fun impressionComplete() {
        if (created) {
            created = false
            view?.clearCache()
        }
    }

    override fun onAdClicked(event: ClickEvent, error: ClickError?) {
        if (error == null) {
            onAdClicked()
        } else {
            warning("Ad Click failed: ${error.code.name}")
        }
    }

    override fun onAdLoaded(event: CacheEvent, error: CacheError?) {
        // The ad ID is recorded even when error is non-null, so a failed load can still set
        // creativeIdentifier.
        creativeIdentifier = event.adID
        CacheErrorReporter.reportCacheError(this, error)
    }

    override fun onAdRequestedToShow(event: ShowEvent) {
    }

    /**
     * Show errors are only logged; no failure callback is raised.
     */
    override fun onAdShown(event: ShowEvent, error: ShowError?) {
        if (error != null) {
            warning("Show failed: ${error.code.name}")
        }
    }

    override fun onImpressionRecorded(event: ImpressionEvent) {
        creativeIdentifier = event.adID
    }

    override fun requestAd() {
        val context: Context = this.context.applicationContext
        val size = bannerSize()

        // Built on the application context taken from this.context.
        val banner = Banner(context, placementId, size, this, mediation)
        view = banner
        // An already-cached banner is reported as loaded right away, and cache() is not called.
        if (banner.isCached) {
            onAdLoaded()
            return
        }

        banner.cache()
    }
}
