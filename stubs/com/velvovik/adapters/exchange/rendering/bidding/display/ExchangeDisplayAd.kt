/*
 * Stand-in for the exchange SDK's full screen ad (see ExchangeAds.kt): it loads the won bid's
 * markup and a show reports shown, then dismissed; callbacks on the main thread.
 */
package com.velvovik.adapters.exchange.rendering.bidding.display

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.configuration.ExchangeBidConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.ExchangeBidResponse
import com.velvovik.adapters.exchange.rendering.bidding.interfaces.DisplayAdListener

class ExchangeDisplayAd(context: Context, private val listener: DisplayAdListener) {

    private val main = Handler(Looper.getMainLooper())
    private var loaded = false

    fun load(config: ExchangeBidConfig, response: ExchangeBidResponse) {
        main.post {
            loaded = !response.bid()?.adm().isNullOrEmpty()
            if (loaded) listener.onDisplayLoaded()
            else listener.onDisplayError(ExchangeException("The bid has no ad markup"))
        }
    }

    fun show() {
        main.post {
            if (loaded) {
                loaded = false
                listener.onDisplayShown()
                listener.onDisplayDismissed()
            } else {
                listener.onDisplayError(ExchangeException("The ad is not loaded"))
            }
        }
    }

    fun destroy() {
        loaded = false
    }
}
