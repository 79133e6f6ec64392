/*
 * Base for the Chartboost fullscreen agents, which supply only createAd while this class owns the
 * Ad through request, show and dispose. The Ad is shown only if it is both stored and cached by
 * the SDK. SDK callbacks map onto mediation events: cache results go through CacheErrorReporter,
 * impressions become onAdShown and dismissal becomes onAdClosed.
 */
package com.velvovik.adapters.chartboost

import android.app.Activity
import com.chartboost.sdk.ads.Ad
import com.chartboost.sdk.callbacks.DismissibleAdCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent
import com.velvovik.mediation.MediationAgent

internal abstract class FullscreenAgent(
    location: String
) : MediationAgent(location), DismissibleAdCallback {

    private var ad: Ad? = null

    /**
     * Needs both the base state and a stored ad, so after disposeAd this returns false.
     */
    final override fun isAdCached(): Boolean = super.isAdCached() && ad != null

    protected abstract fun createAd(): Ad

    /**
     * The ad is stored first. An already-cached ad reports loaded at once; any other is cached.
     */
    override fun requestAd() {
        val ad = createAd()
        this.ad = ad
        if (ad.isCached) {
            onAdLoaded()
            return
        }
        ad.cache()
    }

    final override fun showAd(activity: Activity) {
        val ad = this.ad
        // isCached is checked again at show time, so an ad whose cache was cleared reports not
        // ready instead of calling show.
        if (ad != null && ad.isCached) {
            ad.show()
        } else {
            onAdNotReadyToShow()
        }
    }

    final override fun disposeAd() {
        super.disposeAd()
        // Clears the SDK cache before the reference is dropped.
        ad?.clearCache()
        ad = null
    }

    final override fun onAdClicked(event: ClickEvent, error: ClickError?) {
        if (error == null) {
            onAdClicked()
        } else {
            warning("Ad click failed: ${error.code.name}")
        }
    }

    final override fun onAdLoaded(event: CacheEvent, error: CacheError?) {
        CacheErrorReporter.reportCacheError(this, error)
    }

    final override fun onAdRequestedToShow(event: ShowEvent) {
        // Not used
    }

    final override fun onAdShown(event: ShowEvent, error: ShowError?) {
        error ?: return
        // INTERNET_UNAVAILABLE becomes an Error built from the error's text. Any other code
        // becomes an Exception named by the code, with the SDK exception as its cause.
        onAdFailedToShow(
            if (error.code == ShowError.Code.INTERNET_UNAVAILABLE) Error(error.toString())
            else Exception(error.code.name, error.exception)
        )
    }

    /**
     * Shown is reported on the recorded impression, not on onAdShown, which only handles errors.
     */
    final override fun onImpressionRecorded(event: ImpressionEvent) {
        creativeIdentifier = event.adID
        onAdShown()
    }

    final override fun onAdDismiss(event: DismissEvent) {
        onAdClosed()
    }
}
