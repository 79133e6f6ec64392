/*
 * Wraps an InMobi interstitial for mediation, either as a plain waterfall agent or behind an
 * InMobiBiddingUnit. The InMobiInterstitial is created on first use by a bid preload or a load
 * request, whichever comes first, and reused by the other; showAd plays it only once it reports
 * ready. The listener sends fetch results to the bidding unit and maps load, display, click,
 * dismiss, reward and display-failure events to the base class.
 */
package com.velvovik.adapters.inmobi

import android.app.Activity
import android.content.Context
import com.velvovik.mediation.MediationAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

internal class InMobiInterstitialAgent(
    private val placementId: Long,
    bidding: InMobiBiddingUnit?
) : MediationAgent(placementId.toString()), InMobiBiddingUnit.BiddingAgent {

    private val listener = InterstitialListener(bidding)
    private var interstitial: InMobiInterstitial? = null

    init {
        setShowWithoutNetwork(false)
    }

    /**
     * Only drops the reference; the next request or preload creates a new interstitial.
     */
    override fun disposeAd() {
        super.disposeAd()
        interstitial = null
    }

    /**
     * A cached state in the base class is not enough; an interstitial object must also exist.
     */
    override fun isAdCached(): Boolean {
        return super.isAdCached() && interstitial != null
    }

    override fun onRequestMainThread() {
        val ad = interstitial
            ?: createInterstitial(findActivity())
        // With no bidding unit this is a plain load; otherwise the preload manager's load finishes
        // the ad fetched during the bid.
        if (listener.bidding == null) ad.load()
            else ad.preloadManager.load()
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun showAd(activity: Activity) {
        val ad = interstitial
        // A missing or not-yet-ready ad reports not-ready instead of showing.
        if (ad != null && ad.isReady) ad.show()
            else onAdNotReadyToShow()
    }

    fun createInterstitial(context: Activity): InMobiInterstitial {
        val ad = InMobiInterstitial(context, placementId, listener)
        ad.setExtras(InMobiUtils.buildPrivacyExtras(privacySettings))
        interstitial = ad
        return ad
    }

    //region Bidding
    override fun preload(context: Context, bidding: InMobiBiddingUnit) {
        // The bid request's context is used when it is an Activity; otherwise findActivity
        // supplies one.
        val ad = interstitial
            ?: createInterstitial(context as? Activity ?: findActivity())
        ad.preloadManager.preload()
    }

    private inner class InterstitialListener(
        val bidding: InMobiBiddingUnit?
    ) : InterstitialAdEventListener() {

        override fun onAdFetchSuccessful(ad: InMobiInterstitial, info: AdMetaInfo) {
            bidding?.onAgentAdLoaded(this@InMobiInterstitialAgent, info)
        }

        override fun onAdFetchFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
            bidding?.onAgentAdFailed(this@InMobiInterstitialAgent, status)
        }

        override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
            setCreativeIdentifier(info.creativeID)
            onAdLoaded()
        }

        override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
            onAdFailedToLoad(status.message, InMobiUtils.toMediationError(status))
        }

        override fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) {
            onAdShown()
        }

        override fun onAdClicked(ad: InMobiInterstitial, params: MutableMap<*, *>) {
            onAdClicked()
        }

        override fun onAdDismissed(ad: InMobiInterstitial) {
            onAdClosed()
        }

        /**
         * A reward unlock is reported to the base class as the ad being completed.
         */
        override fun onRewardsUnlocked(ad: InMobiInterstitial, rewards: MutableMap<*, *>) {
            onAdCompleted()
        }

        override fun onAdDisplayFailed(ad: InMobiInterstitial) {
            onAdFailedToShow(Exception())
        }
        
    }
    //endregion
}
