/*
 * Stand-in for the ad event listeners of InMobi's ads SDK: every event is a no-op that a listener
 * overrides.
 */
package com.inmobi.ads.listeners

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiInterstitial

abstract class BannerAdEventListener {
    open fun onAdFetchSuccessful(ad: InMobiBanner, info: AdMetaInfo) {}
    open fun onAdFetchFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {}
    open fun onAdLoadSucceeded(ad: InMobiBanner, info: AdMetaInfo) {}
    open fun onAdLoadFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {}
    open fun onAdClicked(ad: InMobiBanner, params: MutableMap<*, *>) {}
}

abstract class InterstitialAdEventListener {
    open fun onAdFetchSuccessful(ad: InMobiInterstitial, info: AdMetaInfo) {}
    open fun onAdFetchFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {}
    open fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {}
    open fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {}
    open fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) {}
    open fun onAdDisplayFailed(ad: InMobiInterstitial) {}
    open fun onAdClicked(ad: InMobiInterstitial, params: MutableMap<*, *>) {}
    open fun onAdDismissed(ad: InMobiInterstitial) {}
    open fun onRewardsUnlocked(ad: InMobiInterstitial, rewards: MutableMap<*, *>) {}
}
