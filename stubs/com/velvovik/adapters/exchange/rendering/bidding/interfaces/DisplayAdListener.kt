/*
 * Stand-in for the exchange SDK's full screen ad listener (see ExchangeAds.kt).
 */
package com.velvovik.adapters.exchange.rendering.bidding.interfaces

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException

interface DisplayAdListener {
    fun onDisplayLoaded()
    fun onDisplayError(exception: ExchangeException)
    fun onDisplayShown()
    fun onDisplayClicked()
    fun onDisplayDismissed()
}
