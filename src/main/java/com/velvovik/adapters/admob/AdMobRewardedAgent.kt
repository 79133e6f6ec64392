/*
 * Loads and shows an AdMob rewarded ad for the mediation layer. requestAd defers to
 * requestMainThread, and onRequestMainThread starts the load. Its callback either stores the
 * RewardedAd and its response id before reporting onAdLoaded, or hands the failure to
 * reportLoadError. showAd attaches a new AdMobFullScreenCallback and passes this agent as the
 * reward listener, so onUserEarnedReward reports completion. disposeAd detaches the callback and
 * drops the ad, after which isAdCached is false.
 */
package com.velvovik.adapters.admob

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal open class AdMobRewardedAgent(adUnit: String) :
    MediationAgent(adUnit), OnUserEarnedRewardListener {

    private var rewardedAd: RewardedAd? = null
    private var fullScreenCallback: AdMobFullScreenCallback? = null

    init {
        setWaitForPayments(true)
        setShowWithoutNetwork(true)
    }

    fun setRewardedAd(ad: RewardedAd?) {
        rewardedAd = ad
    }

    final override fun disposeAd() {
        fullScreenCallback = null
        // Clear the SDK ad's content callback before dropping the ad, so the ad no longer holds
        // this agent's callback.
        rewardedAd?.fullScreenContentCallback = null
        rewardedAd = null
        super.disposeAd()
    }

    final override fun isAdCached(): Boolean {
        // The base cached state alone is not enough; an ad object must also be held.
        return super.isAdCached() && rewardedAd != null
    }

    final override fun onRequestMainThread() {
        RewardedAd.load(
            contextService.context,
            placementId,
            buildAdRequest().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    setRewardedAd(ad)
                    // The response id is recorded before onAdLoaded, so the loaded state already
                    // carries it.
                    setCreativeIdentifier(ad.responseInfo.responseId)
                    this@AdMobRewardedAgent.onAdLoaded()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    reportLoadError(error)
                }
            })
    }

    final override fun onUserEarnedReward(reward: RewardItem) {
        onAdCompleted()
    }

    final override fun requestAd() {
        requestMainThread()
    }

    final override fun showAd(activity: Activity) {
        // With no loaded ad this reports not-ready and returns without showing anything.
        val rewardedAd = rewardedAd ?: return onAdNotReadyToShow()
        val fullScreenCallback = AdMobFullScreenCallback(this)
        // The callback is kept in a field so that disposeAd can clear it later.
        this.fullScreenCallback = fullScreenCallback
        rewardedAd.fullScreenContentCallback = fullScreenCallback
        // One callback object serves as both the full-screen content listener and the paid-event
        // listener.
        rewardedAd.onPaidEventListener = fullScreenCallback
        rewardedAd.show(activity, this)
    }
}
