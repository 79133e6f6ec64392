/*
 * Loads and shows the LevelPlay interstitial through the static IronSource API. That API holds a
 * single interstitial listener, so the agent registers itself before each load and again before
 * each show.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.ironsource.mediationsdk.IronSource

/**
 * The LevelPlay interstitial, loaded by IronSourceBiddingUnit to bid.
 */
internal class LevelPlayInterstitialAgent(id: String) : LevelPlayFullscreenAgent(id) {

    override fun requestAd() {
        IronSource.setLevelPlayInterstitialListener(this)
        IronSource.loadInterstitial()
    }

    override fun showAd(activity: Activity) {
        // When LevelPlay has no interstitial ready, this reports not ready and returns before any
        // listener is set.
        if (!IronSource.isInterstitialReady()) return onAdNotReadyToShow()
        IronSource.setLevelPlayInterstitialListener(this)
        IronSource.addImpressionDataListener(this)
        IronSource.showInterstitial()
    }
}
