/*
 * Stand-in for the exchange SDK's answer to a bid request (see ExchangeAds.kt): the bid, or none
 * with its reason (-1 when not given). The stand-in's answers are always in USD and parsed.
 */
package com.velvovik.adapters.exchange.rendering.bidding.data.bid

import com.velvovik.adapters.exchange.configuration.ExchangeBidConfig
import org.json.JSONObject

class ExchangeBidResponse internal constructor(
    private val config: ExchangeBidConfig,
    private val bid: Bid?,
    private val noBidReason: Int
) {
    private val id = java.util.UUID.randomUUID().toString()

    fun bid(): Bid? = bid
    fun bidId(): String = id
    fun bidItems(): List<BidItem>? = bid?.let { listOf(BidItem(config.placementId)) }
    fun createBidConfig(): ExchangeBidConfig = config
    fun currency(): String = "USD"
    fun hasParseError(): Boolean = false
    fun parseError(): String = ""
    fun noBidReason(): Int = noBidReason

    class Bid internal constructor(
        private val price: Float,
        private val adm: String,
        private val creativeId: String,
        private val width: Int,
        private val height: Int
    ) {
        fun price(): Float = price
        fun adm(): String = adm
        fun creativeId(): String = creativeId
        fun width(): Int = width
        fun height(): Int = height
        fun demandSource(): DemandSource? = null
        fun bidJson(): String = JSONObject().put("price", price.toDouble()).put("adm", adm).put("crid", creativeId)
            .put("w", width).put("h", height).toString()
    }

    class BidItem internal constructor(private val itemId: String) {
        fun itemId(): String = itemId
    }

    class DemandSource(val name: String)
}
