/*
 * Loads and shows the LevelPlay rewarded video through the static IronSource API in manual load
 * mode. That API holds a single rewarded listener, so the agent registers itself before each load
 * and again before each show.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.ironsource.mediationsdk.IronSource

/**
 * The LevelPlay rewarded video, loaded by IronSourceBiddingUnit to bid.
 */
internal class LevelPlayRewardedAgent(id: String) : LevelPlayFullscreenAgent(id) {

    override fun requestAd() {
        IronSource.setLevelPlayRewardedVideoManualListener(this)
        IronSource.loadRewardedVideo()
    }

    override fun showAd(activity: Activity) {
        // The availability check comes before the listeners are set again, so a show with no video
        // ready leaves them unchanged.
        if (!IronSource.isRewardedVideoAvailable()) return onAdNotReadyToShow()
        IronSource.setLevelPlayRewardedVideoManualListener(this)
        IronSource.addImpressionDataListener(this)
        IronSource.showRewardedVideo()
    }
}
