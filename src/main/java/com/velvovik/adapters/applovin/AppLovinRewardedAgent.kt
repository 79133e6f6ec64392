/*
 * Loads and shows AppLovin rewarded ads through an AppLovinIncentivizedInterstitial, which holds
 * the ad itself; adReceived therefore only reports the load. requestAd replaces the wrapper and
 * preloads it with this agent as the load listener. showAd plays the ad only when the SDK reports
 * it ready. A verified reward reports completion, while over-quota, rejected and failed-validation
 * results report nothing.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.MediationAgent

internal class AppLovinRewardedAgent(
    zone: String,
    private val sdk: AppLovinSdk
) : MediationAgent(zone), AppLovinAdLoadListener, AppLovinAdDisplayListener,
    AppLovinAdClickListener, AppLovinAdRewardListener {

    private var incentivizedAd: AppLovinIncentivizedInterstitial? = null

    override fun adClicked(ad: AppLovinAd?) {
        onAdClicked()
    }

    override fun adDisplayed(ad: AppLovinAd?) {
        onAdShown()
    }

    override fun adHidden(ad: AppLovinAd?) {
        onAdClosed()
    }

    override fun adReceived(ad: AppLovinAd?) {
        onAdLoaded()
    }

    override fun disposeAd() {
        super.disposeAd()
        incentivizedAd = null
    }

    override fun failedToReceiveAd(errorCode: Int) {
        applyErrorCode(errorCode)
    }

    override fun isAdCached(): Boolean {
        // This requires only that the wrapper exists, not that its preload has finished.
        return super.isAdCached() && incentivizedAd != null
    }

    override fun requestAd() {
        // Each request creates a new wrapper and drops the previous one; an empty placement
        // creates it without a zone id.
        incentivizedAd = if (placementId.isEmpty())
            AppLovinIncentivizedInterstitial.create(sdk)
        else
            AppLovinIncentivizedInterstitial.create(placementId, sdk)
        incentivizedAd?.preload(this)
    }

    override fun showAd(activity: Activity) {
        val incentivizedAd = incentivizedAd
        // Both the wrapper and its ready flag are required; otherwise not-ready is reported.
        if (incentivizedAd != null && incentivizedAd.isAdReadyToDisplay) {
            // This agent serves as the reward, display and click listener; the video playback
            // listener is null.
            incentivizedAd.show(activity, this, null, this, this)
        } else {
            onAdNotReadyToShow()
        }
    }

    override fun userRewardVerified(ad: AppLovinAd?, errors: Map<String, String>?) {
        onAdCompleted()
    }

    override fun userOverQuota(ad: AppLovinAd?, errors: Map<String, String>?) {
        //Ignore
    }

    override fun userRewardRejected(ad: AppLovinAd?, errors: Map<String, String>?) {
        //Ignore
    }

    override fun validationRequestFailed(ad: AppLovinAd?, responseCode: Int) {
        //Ignore
    }
}
