/*
 * Stands for a placement of another mediation platform inside the auction; it never bids, throws
 * instead of creating an agent, never reports a cached ad, and only supplies a display network
 * name.
 */
package com.velvovik.internal.bidding

import com.velvovik.internal.mediation.NetworkSettings
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BiddingUnit

internal class BiddingNetworkUnit(
    id: Int,
    data: NetworkSettings,
    mediation: String
) : BiddingUnit(id, data, mediation) {

    override fun bid(request: BidRequest) {
        // Every bid fails at once, naming the placement id in the message.
        onBidRequestFailed("Cross mediation: $placementId")
    }

    override fun initAgent(): MediationAgent {
        throw NotImplementedError()
    }

    /**
     * The short ids "is", "admob" and "max" get display names; any other placement id is used as
     * it is.
     */
    val networkName: String = when (placementId) {
        "is" -> "IronSource"
        "admob" -> "AdMob"
        "max" -> "AppLovin"
        else -> placementId
    }

    override fun targetNetwork(): String = networkName

    override fun isAdCached(): Boolean {
        return false
    }
}
