/*
 * Loads and shows a Yandex rewarded ad for the mediation agent. requestAd goes through
 * requestMainThread, and onRequestMainThread starts a RewardedAdLoader whose onAdLoaded stores the
 * ad. showAd attaches this agent as the event listener before showing it. Dismissal, show
 * failures, impression revenue and the reward are turned into the agent's own callbacks, with the
 * reward reported as completion. disposeAd drops both the loader and the ad.
 */
package com.velvovik.adapters.yandex

import android.app.Activity

import com.velvovik.mediation.MediationAgent
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

class YandexRewardedAgent(
    placement: String
) : MediationAgent(placement), RewardedAdEventListener, RewardedAdLoadListener {

    /**
     * The loader stays referenced in this field while its load request is pending.
     */
    private var loader: RewardedAdLoader? = null
    private var rewardedAd: RewardedAd? = null

    init {
        waitForPayments = true
        showWithoutNetwork = false
    }

    override fun disposeAd() {
        super.disposeAd()
        rewardedAd = null
        loader = null
    }

    override fun isAdCached(): Boolean {
        // The agent counts as cached only when the base check passes and a loaded RewardedAd is
        // held.
        return super.isAdCached() && rewardedAd != null
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        YandexAdapterUtils.reportLoadError(this, error)
    }

    override fun onAdFailedToShow(adError: AdError) {
        // Only the description of the Yandex error survives, wrapped in an Exception.
        onAdFailedToShow(Exception(adError.description))
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        YandexAdapterUtils.reportRevenue(this, impressionData)
    }

    override fun onAdLoaded(rewarded: RewardedAd) {
        this.rewardedAd = rewarded
        onAdLoaded()
    }

    override fun onRequestMainThread() {
        val adLoader = RewardedAdLoader(context)
        adLoader.setAdLoadListener(this)

        val requestConfiguration = YandexAdapterUtils.createRequestConfiguration(placementId)
        adLoader.loadAd(requestConfiguration)

        loader = adLoader
    }

    override fun onRewarded(reward: Reward) {
        onAdCompleted()
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun showAd(activity: Activity) {
        val rewardedAd = rewardedAd
        if (rewardedAd == null) {
            onAdNotReadyToShow()
        } else {
            // The listener is set at show time so that reward and dismissal callbacks reach this
            // agent.
            rewardedAd.setAdEventListener(this)
            rewardedAd.show(activity)
        }
    }
}
