/*
 * Stand-in for the exchange SDK's bid request settings (see ExchangeAds.kt). A VAST video
 * config is the rewarded one.
 */
package com.velvovik.adapters.exchange.configuration

import com.velvovik.adapters.exchange.ExchangeAdSizeList
import com.velvovik.adapters.exchange.api.data.ExchangeAdKind
import com.velvovik.adapters.exchange.rendering.models.ExchangeAdFormat
import com.velvovik.adapters.exchange.rendering.models.ExchangeDisplayMode

class ExchangeBidConfig {
    var placementId = ""
    var floor = 0f
    var adSizes: ExchangeAdSizeList? = null
    var displayMode: ExchangeDisplayMode? = null
    var adFormat: ExchangeAdFormat? = null
    var isMuted = false
    var isVastEnabled = false

    private val adKinds = LinkedHashSet<ExchangeAdKind>()

    var adKind: ExchangeAdKind?
        get() = adKinds.firstOrNull()
        set(value) {
            adKinds.clear()
            value?.let(adKinds::add)
        }

    val isRewarded: Boolean
        get() = ExchangeAdKind.VAST in adKinds

    fun addAdKind(kind: ExchangeAdKind) {
        adKinds.add(kind)
    }
}
