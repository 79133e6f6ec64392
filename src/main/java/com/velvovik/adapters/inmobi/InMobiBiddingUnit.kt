/*
 * Runs one InMobi bid per request: bid builds a banner agent for type 1 or an interstitial agent
 * for any other type, registers it, and then asks it to preload on the main thread. The agent's
 * fetch callbacks come back through onAgentAdLoaded and onAgentAdFailed, which post the outcome so
 * that handleBidResult turns it into a bid price or a failed request.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus

internal class InMobiBiddingUnit(
    type: Int,
    data: MediationInfo,
    private val placementId: Long
) : BiddingUnit(type, data, placementId.toString()) {

    override fun initAgent(): MediationAgent {
        // Returns the agent registered by the last bid; throws if bid has not run yet.
        return getAgent()!!
    }

    override fun bid(request: BidRequest) {
        // Type 1 is served by the banner agent, every other type by the interstitial agent
        val agent = if (type == 1) {
            InMobiBannerAgent(placementId, this)
        } else
            InMobiInterstitialAgent(placementId, this)
        initAgentOnBidRequest(agent)

        val context = request.context
        CASHandler.main {
            preloadAgentAsync(context)
        }
    }

    private fun preloadAgentAsync(context: Context) {
        // Any throw here, including a cast failure for an agent that is not a BiddingAgent, is
        // posted and reported as a failed bid.
        try {
            (getAgent() as BiddingAgent).preload(context, this)
        } catch (e: Throwable) {
            CASHandler.post {
                reportBidFailure(e)
            }
        }
    }

    fun onAgentAdLoaded(agent: MediationAgent, info: AdMetaInfo) {
        // Callbacks from any agent other than the current one, such as one left over from an
        // earlier bid, are dropped.
        if (getAgent() != agent) return
        postBidResult(info, InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_ERROR))
    }

    fun onAgentAdFailed(agent: MediationAgent, status: InMobiAdRequestStatus) {
        if (getAgent() != agent) return
        postBidResult(null, status)
    }

    private fun postBidResult(info: AdMetaInfo?, status: InMobiAdRequestStatus) {
        CASHandler.post {
            handleBidResult(info, status)
        }
    }

    private fun reportBidFailure(e: Throwable) {
        onBidRequestFailed(e.toString())
    }

    private fun handleBidResult(info: AdMetaInfo?, status: InMobiAdRequestStatus) {
        if (info != null) {
            // The demand source comes from the bid info's adSourceName, falling back to InMobi
            // when that key is absent.
            val source = info.bidInfo.optString("adSourceName", "InMobi")
            setDemandSource(source)
            setBid(BidResponse(info.bid))
            onRequestSuccess()
        } else {
            onRequestFailed(status.message ?: "", InMobiUtils.toMediationError(status), -1)
        }
    }

    interface BiddingAgent {
        fun preload(context: Context, bidding: InMobiBiddingUnit)
    }
}
