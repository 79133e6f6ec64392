/*
 * Loads a Vungle rewarded ad for this placement, passing the user ID when it is non-empty and the
 * optional ad markup, and reports each reward as ad completion.
 */
package com.velvovik.adapters.vungle

import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener

class VungleRewardedAgent(id: String, adMarkup: String?
) : VungleBaseAgent(id, adMarkup), RewardedAdListener {

    override fun onAdRewarded(baseAd: BaseAd) {
        onAdCompleted()
    }

    override fun requestAd() {
        val ad = RewardedAd(context.applicationContext, placementId)
        // The listener is attached before load so that load and reward callbacks reach this agent.
        ad.adListener = this
        if (userID.isNotEmpty()) ad.setUserId(userID)

        ad.load(adMarkup)

        fullscreenAd = ad
    }
}
