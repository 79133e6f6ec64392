/*
 * Plugs a Rewarded ad into the shared fullscreen flow. The earned reward is reported to mediation
 * as completion.
 */
package com.velvovik.adapters.chartboost

import com.chartboost.sdk.Mediation
import com.chartboost.sdk.ads.Ad
import com.chartboost.sdk.ads.Rewarded
import com.chartboost.sdk.callbacks.RewardedCallback
import com.chartboost.sdk.events.RewardEvent

internal class RewardedAgent(
    location: String,
    private val mediation: Mediation
) : FullscreenAgent(location), RewardedCallback {

    override fun createAd(): Ad = Rewarded(placementId, this, mediation)

    override fun onRewardEarned(event: RewardEvent) {
        onAdCompleted()
    }
}
