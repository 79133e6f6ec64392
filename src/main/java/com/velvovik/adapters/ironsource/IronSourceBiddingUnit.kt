/*
 * Runs one IronSource bid for a banner, interstitial or rewarded ad unit. bid creates the matching
 * LevelPlay agent and sets the request floor as the SDK waterfall configuration for that ad unit,
 * then starts the request. When the agent loads, onLoaded reads its AdInfo and derives a price
 * from it. It records the network and instance ID on the agent, sets the bid and then passes the
 * load on. The floor is kept in a field so onLoaded can use it as a minimum when revenue is
 * unknown.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.WaterfallConfiguration

internal class IronSourceBiddingUnit(
    type: Int,
    data: MediationInfo,
    placementId: String
) : BiddingUnit(type, data, placementId) {

    private var floor = 0.0

    override fun initAgent(): MediationAgent {
        // Returns the agent set by bid and throws if bid has not created one yet.
        return agent ?: throw NullPointerException()
    }

    override fun bid(request: BidRequest) {
        demandSource = "IronSource"

        // Type 4 gives a rewarded agent, 2 an interstitial and 1 a banner; any other type throws
        // before any SDK call.
        val agent = when (type) {
            4 ->
                LevelPlayRewardedAgent(placementId)
            2 ->
                LevelPlayInterstitialAgent(placementId)
            1 ->
                LevelPlayBannerAgent(placementId)
            else -> throw NotImplementedError()
        }
        initAgentOnBidRequest(agent)
        setSelfLoadListenerFor(agent)
        floor = request.floor
        // A floor of 0.5 sends a configuration with floor 0.5; zero or below sends an empty
        // configuration instead.
        IronSource.setWaterfallConfiguration(
            if (floor > 0.0) {
                WaterfallConfiguration.builder()
                    .setFloor(floor).build()
            } else {
                WaterfallConfiguration.empty()
            },
            IronSourceUtils.toAdUnit(type)
        )
        agent.beginRequest()
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && agent?.isAdCached() == true
    }

    override fun onLoaded(agent: MediationAgent) {
        // A load from an agent that is no longer this unit's current agent is ignored.
        if (this.agent != agent) return
        val holder = agent as? AdInfoHolder
        val data = holder?.adInfo

        // An agent that is not an AdInfoHolder, or has no ad info, fails its load instead of
        // bidding.
        if (holder == null || data == null) {
            agent.onAdFailedToLoad("Loaded but ad info is null", 0)
            return
        }
        demandSource = IronSourceUtils.toNetworkName(
            data.adNetwork
        )
        holder.setNetwork(demandSource)
        holder.setIdentifier(data.instanceId)

        val ecpm: Double
        val revenue = data.revenue
        // With unknown or non-positive revenue the price falls back: a Facebook source uses that
        // network's eCPM, otherwise lastPrice if positive, else 0.001, and the result is raised to
        // the floor. Example: lastPrice 0 and floor 0.5 give max(0.001, 0.5) = 0.5.
        if (revenue == null || !(revenue > 0.0)) {
            agent.warning(
                "Loaded with unknown price from " + data.adNetwork
                        + " with encrypted CPM " + data.encryptedCPM
            )
            setPriceAccuracy(2)
            ecpm = maxOf(
                if (demandSource == "Facebook")
                    findNetworkECPM("Facebook", type)
                else if (lastPrice > 0.0)
                    lastPrice
                else 0.001,
                floor
            )
        } else {
            setPriceAccuracy(IronSourceUtils.toPrecisionCode(data.precision))
            // Revenue is scaled by 1000: revenue 0.002 becomes an ecpm of 2.0.
            ecpm = revenue * 1000.0
        }
        // The bid is set before super.onLoaded, so the price exists when the load is passed on.
        setBid(BidResponse(ecpm))
        super.onLoaded(agent)
    }

}
