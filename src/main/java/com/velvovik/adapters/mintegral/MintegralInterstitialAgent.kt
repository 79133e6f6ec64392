/*
 * Loads and shows a Mintegral bidding interstitial through an MBBidNewInterstitialHandler.
 * onRequestMainThread creates the handler, registers this agent as its listener, optionally mutes
 * it, loads the bid token and keeps the handler. onResourceLoadSuccess reports the load, and
 * showAd shows the ad only when the handler says the bid is ready. disposeAd detaches the listener
 * and drops the handler, so isAdCached turns false after dispose.
 */
package com.velvovik.adapters.mintegral

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

internal class MintegralInterstitialAgent(
    private val ids: MBridgeIds
) : MediationAgent(ids.unitId), NewInterstitialListener {

    private var handler: MBBidNewInterstitialHandler? = null

    override fun disposeAd() {
        super.disposeAd()
        handler?.setInterstitialVideoListener(null)
        handler = null
    }

    override fun isAdCached(): Boolean {
        // A cached ad needs both the base state and a live handler.
        return super.isAdCached() && handler != null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val handler = MBBidNewInterstitialHandler(context, ids.placementId, ids.unitId)
        handler.setInterstitialVideoListener(this)
        // Mute is only requested when the settings ask for it. Otherwise the handler keeps its own
        // sound default.
        if (adSettings.mutedAdSounds) {
            handler.playVideoMute(1)
        }
        handler.loadFromBid(ids.bidToken)
        this.handler = handler
    }

    override fun showAd(activity: Activity) {
        val handler = handler
        // A missing handler, or one whose bid is not ready, falls through to onAdNotReadyToShow.
        if (handler != null && handler.isBidReady()) {
            try {
                handler.showFromBid()
                return
            } catch (e: Throwable) {
                val message = e.message
                // A show exception whose message is exactly "network exception" is treated as not
                // ready. Any other exception is reported as a show failure.
                if (message != "network exception") {
                    onAdFailedToShow(e)
                    return
                }
            }
        }
        onAdNotReadyToShow()
    }

    // Interstitial events

    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
    }

    /**
     * Loading counts as done only once the resources are loaded; onLoadCampaignSuccess alone
     * reports nothing.
     */
    override fun onResourceLoadSuccess(ids: MBridgeIds?) {
        setCreativeIdentifier(handler?.creativeIdWithUnitId)
        onAdLoaded()
    }

    override fun onResourceLoadFail(ids: MBridgeIds?, errorMsg: String?) {
        val errorPair = MintegralErrorMapper.parseError(errorMsg)
        // The pair's second element is the message and its first is the code, in the same order
        // the banner agents use.
        onAdFailedToLoad(errorPair.second, errorPair.first)
    }

    override fun onAdShow(ids: MBridgeIds?) {
        onAdShown()
    }

    override fun onShowFail(ids: MBridgeIds?, errorMsg: String?) {
        // The SDK's message is wrapped as is and may be null.
        onAdFailedToShow(Exception(errorMsg))
    }

    override fun onAdClose(ids: MBridgeIds?, reward: RewardInfo?) {
        // Closing is reported only from here. The reward variant below does nothing.
        onAdClosed()
    }

    override fun onAdCloseWithNIReward(ids: MBridgeIds?, reward: RewardInfo?) {
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        onAdClicked()
    }

    override fun onVideoComplete(ids: MBridgeIds?) {
    }

    override fun onEndcardShow(ids: MBridgeIds?) {
    }
}
