/*
 * Stand-in for the exchange SDK's helpers (see ExchangeAds.kt): dp to pixels, and the device's
 * advertising id, which the stand-in's bids do not depend on.
 */
package com.velvovik.adapters.exchange.rendering.utils.helpers

import android.content.Context
import kotlin.math.roundToInt

object DensityHelper {
    fun dpToPx(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}

object ExchangeAdvertisingIds {
    fun setAdvertId(id: String?) {}
    fun setAdvertLimitTracking(limited: Boolean) {}
}
