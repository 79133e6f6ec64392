/*
 * Stand-in for the exchange SDK's bid and banner listeners (see ExchangeAds.kt).
 */
package com.velvovik.adapters.exchange.rendering.bidding.listeners

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.ExchangeBidResponse

interface BiddingUnitListener {
    fun onBidResponse(response: ExchangeBidResponse)
    fun onBidError(exception: ExchangeException)
}

interface BannerBidListener {
    fun onBidImpression()
    fun onBidError(exception: ExchangeException)
}
