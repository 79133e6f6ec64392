/*
 * Loads AppLovin interstitials through the SDK ad service and shows each one in a new
 * AppLovinInterstitialAd. The received ad is stored in ad, which both isAdCached and showAd depend
 * on. Display, hide and click callbacks map to onAdShown, onAdClosed and onAdClicked. disposeAd
 * clears the stored ad.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.MediationAgent

internal class AppLovinInterstitialAgent(
    zone: String,
    private val sdk: AppLovinSdk
) : MediationAgent(zone), AppLovinAdLoadListener,
    AppLovinAdDisplayListener, AppLovinAdClickListener {

    private var ad: AppLovinAd? = null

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
        // The ad is stored as received, so a null ad leaves isAdCached false.
        this.ad = ad
        onAdLoaded()
    }

    override fun disposeAd() {
        super.disposeAd()
        ad = null
    }

    override fun failedToReceiveAd(errorCode: Int) {
        applyErrorCode(errorCode)
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && ad != null
    }

    override fun requestAd() {
        // An empty placement loads by the INTERSTITIAL size; otherwise the ad is loaded by zone
        // id.
        if (placementId.isEmpty())
            sdk.adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, this)
        else
            sdk.adService.loadNextAdForZoneId(placementId, this)
    }

    override fun showAd(activity: Activity) {
        val ad = ad ?: return onAdNotReadyToShow()
        // A new wrapper is created for each show, bound to the given activity, with this agent as
        // its click and display listener.
        val interstitialAd = AppLovinInterstitialAd.create(sdk, activity)
        interstitialAd.setAdClickListener(this)
        interstitialAd.setAdDisplayListener(this)
        interstitialAd.showAndRender(ad)
    }
}
