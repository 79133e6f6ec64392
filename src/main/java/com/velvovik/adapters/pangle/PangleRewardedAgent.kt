/*
 * Loads and shows a Pangle rewarded ad through the mediation agent callbacks. The loaded ad
 * reaches pangleAd through PangleUtils, which also reports null ads and load errors. showAd
 * attaches this agent as the interaction listener just before showing. The ad's events are then
 * forwarded: shown as shown, earned reward as completed, and dismissed as closed.
 */
package com.velvovik.adapters.pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.velvovik.mediation.MediationAgent

internal class PangleRewardedAgent(slotId: String) : MediationAgent(slotId),
    PAGRewardedAdLoadListener,
    PAGRewardedAdInteractionListener,
    PangleAdHolder {

    override var pangleAd: PangleAd? = null

    override fun requestAd() {
        val request = PAGRewardedRequest()
        PAGRewardedAd.loadAd(placementId, request, this)
    }

    override fun onAdLoaded(ad: PAGRewardedAd?) {
        if (PangleUtils.handleLoadedAd(this, ad)) {
            onAdLoaded()
        }
    }

    override fun onError(code: Int, message: String?) {
        PangleUtils.handleLoadError(this, code, message)
    }

    override fun showAd(activity: Activity) {
        val ad = pangleAd as? PAGRewardedAd
        if (ad == null) {
            // Reached when nothing was loaded or disposeAd already cleared the ad.
            onAdNotReadyToShow()
        } else {
            ad.setAdInteractionListener(this)
            ad.show(activity)
        }
    }

    override fun onUserEarnedReward(item: PAGRewardItem?) {
        onAdCompleted()
    }

    override fun onUserEarnedRewardFail(code: Int, message: String?) {}

    override fun onAdDismissed() {
        onAdClosed()
    }

    override fun onAdShowed() {
        onAdShown()
    }

    override fun isAdCached(): Boolean {
        // Needs both the base cache check and a held ad, so a disposed agent reports nothing
        // cached.
        return super.isAdCached() && pangleAd != null
    }

    override fun disposeAd() {
        super.disposeAd()
        pangleAd = null
    }

}
