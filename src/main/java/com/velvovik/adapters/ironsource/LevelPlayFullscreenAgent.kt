/*
 * Serves as the base for LevelPlay interstitial and rewarded agents. It implements both SDK
 * listener types and turns their callbacks into the mediation agent's events. Ad info from the
 * ready and opened callbacks is recorded for AdInfoHolder readers. The bidding unit sets the
 * network name and identifier from outside, and disposal clears them. On close and on show failure
 * the agent removes itself as impression listener before reporting.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener

internal abstract class LevelPlayFullscreenAgent(id: String)
    : MediationAgent(id),
    LevelPlayRewardedVideoManualListener,
    LevelPlayInterstitialListener,
    AdInfoHolder, ImpressionDataListener {

    /**
     * Replaced on ready and again on opened, so after opening it describes the ad actually shown.
     */
    override var adInfo: AdInfo? = null

    var storedNetwork: String? = null
        private set
    var storedIdentifier: String? = null
        private set

    init {
        setWaitForPayments(true)
    }

    override fun getNetwork(): String = storedNetwork ?: "IronSource"

    override val identifier: String
        get() = storedIdentifier ?: super.identifier

    override fun setNetwork(network: String?) {
        storedNetwork = network
    }

    override fun setIdentifier(identifier: String?) {
        storedIdentifier = identifier
    }

    override fun disposeAd() {
        super.disposeAd()
        adInfo = null
        storedNetwork = null
        storedIdentifier = null
    }

    override fun onAdReady(adInfo: AdInfo) {
        this.adInfo = adInfo
        // Stored before onAdLoaded so code reacting to the load, such as
        // IronSourceBiddingUnit.onLoaded, reads the new info.
        onAdLoaded()
    }

    override fun onAdLoadFailed(err: IronSourceError?) {
        IronSourceUtils.reportLoadError(this, err)
    }

    override fun onAdOpened(adInfo: AdInfo) {
        this.adInfo = adInfo
        onAdShown()
    }

    override fun onAdClosed(adInfo: AdInfo) {
        // Impression reporting stops before the close is passed on.
        IronSource.removeImpressionDataListener(this)
        onAdClosed()
    }

    override fun onAdClicked(adInfo: AdInfo) {
        onAdClicked()
    }

    override fun onAdRewarded(placement: Placement, adInfo: AdInfo) {
        // The SDK reward is reported as completion; the placement is not used.
        onAdCompleted()
    }

    @Suppress("DEPRECATION")
    override fun onAdShowFailed(err: IronSourceError?, adInfo: AdInfo) {
        IronSource.removeImpressionDataListener(this)
        onAdFailedToShow(Exception(err?.errorMessage))
    }

    /**
     * Show success is not forwarded; shown is reported from onAdOpened instead.
     */
    override fun onAdShowSucceeded(adInfo: AdInfo) {
    }

    /**
     * The placement-carrying click variant reports the same click as the other overload.
     */
    override fun onAdClicked(placement: Placement, adInfo: AdInfo) {
        onAdClicked()
    }

    override fun onImpressionSuccess(data: ImpressionData) {
        // Impression data is passed on to IronSourceUtils along with this agent.
        IronSourceUtils.reportImpression(this, data)
    }
}
