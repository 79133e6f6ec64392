/*
 * Stand-in for the exchange SDK's bid request (see ExchangeAds.kt), answered on the main thread.
 * The bid is taken from the request: the placement id's last four digits are the price in US
 * cents of CPM. A price at or above the request's floor bids; a lower one, or an id that lists
 * no price, gets no bid. An empty placement id is an invalid config id.
 */
package com.velvovik.adapters.exchange.rendering.bidding.loader

import android.os.Handler
import android.os.Looper
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.configuration.ExchangeBidConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.ExchangeBidResponse
import com.velvovik.adapters.exchange.rendering.bidding.listeners.BiddingUnitListener

class ExchangeBidLoader(private val config: ExchangeBidConfig, private val listener: BiddingUnitListener) {

    @Volatile
    private var canceled = false

    fun load() {
        Handler(Looper.getMainLooper()).post {
            if (!canceled) answer()
        }
    }

    fun cancel() {
        canceled = true
    }

    private fun answer() {
        val id = config.placementId
        if (id.isEmpty()) {
            listener.onBidError(ExchangeException("Invalid config id: the placement id is empty"))
            return
        }
        val price = (id.takeLastWhile { it.isDigit() }.takeLast(4).toIntOrNull() ?: 0) / 100f
        if (price <= 0f || price < config.floor) {
            listener.onBidResponse(ExchangeBidResponse(config, null, -1))
            return
        }
        val size = config.adSizes?.sizes?.firstOrNull()
        val adm = "<div class=\"exchange-ad\" data-placement=\"$id\"></div>"
        val bid = ExchangeBidResponse.Bid(price, adm, "creative-$id", size?.width ?: 0, size?.height ?: 0)
        listener.onBidResponse(ExchangeBidResponse(config, bid, -1))
    }
}
