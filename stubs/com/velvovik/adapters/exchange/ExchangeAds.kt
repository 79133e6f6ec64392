/*
 * Stand-in for the exchange's rendering and bidding SDK that the Exchange bridge
 * (adapters/exchange/bridge) uses, which is not in the tree: the sizes and the app's store link
 * of a bid request. The stand-in's bids do not depend on the store link.
 */
package com.velvovik.adapters.exchange

class ExchangeAdSize(val width: Int, val height: Int)

class ExchangeAdSizeList {
    var sizes: List<ExchangeAdSize> = emptyList()
}

object ExchangeAppStore {
    fun setUrl(url: String) {}
}
