/*
 * Supplies an Interstitial to the shared fullscreen flow. It is built on placementId, with this
 * agent as callback and the given Mediation object.
 */
package com.velvovik.adapters.chartboost

import com.chartboost.sdk.Mediation
import com.chartboost.sdk.ads.Ad
import com.chartboost.sdk.ads.Interstitial
import com.chartboost.sdk.callbacks.InterstitialCallback

internal class InterstitialAgent(
    location: String,
    private val mediation: Mediation
) : FullscreenAgent(location), InterstitialCallback {

    override fun createAd(): Ad = Interstitial(placementId, this, mediation)

}
