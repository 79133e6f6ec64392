/*
 * Stand-in for the exchange SDK's banner view (see ExchangeAds.kt): a plain View that shows the
 * won bid's markup, reporting its impression once attached to a window; a bid without markup is
 * an error.
 */
package com.velvovik.adapters.exchange.api.rendering

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.configuration.ExchangeBidConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.ExchangeBidResponse
import com.velvovik.adapters.exchange.rendering.bidding.listeners.BannerBidListener

class ExchangeAdView(
    context: Context,
    private val listener: BannerBidListener,
    config: ExchangeBidConfig,
    response: ExchangeBidResponse
) : FrameLayout(context) {

    private var impressed = false

    init {
        if (response.bid()?.adm().isNullOrEmpty()) {
            post { listener.onBidError(ExchangeException("The bid has no ad markup")) }
        } else {
            addView(View(context))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!impressed && childCount > 0) {
            impressed = true
            listener.onBidImpression()
        }
    }

    fun destroy() {
        removeAllViews()
    }
}
