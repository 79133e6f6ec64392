/*
 * Stand-in for the exchange SDK's ad kinds and error types (see ExchangeAds.kt): an error's type
 * is read from the start of its message.
 */
package com.velvovik.adapters.exchange.api.data

enum class ExchangeAdKind { BANNER, INTERSTITIAL, VAST }

enum class ExchangeErrorType(private val prefix: String) {
    INVALID_CONFIG_ID("Invalid config id"),
    NETWORK_ERROR("Network error"),
    NO_BIDS("No bids");

    companion object {
        fun fromMessage(message: String?): ExchangeErrorType? =
            entries.firstOrNull { message?.startsWith(it.prefix) == true }
    }
}
