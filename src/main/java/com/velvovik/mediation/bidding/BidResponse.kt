package com.velvovik.mediation.bidding

import org.json.JSONObject

/**
 * A network's answer to a bid request: its price (cpm in USD) and the ad markup to load.
 */
class BidResponse(
    val pricePrecise: Double,
    val data: JSONObject? = null,
    val responseId: String? = null,
    val impressionId: String? = null,
    val currencyCode: String = "USD",
    val adm: String? = null
)
