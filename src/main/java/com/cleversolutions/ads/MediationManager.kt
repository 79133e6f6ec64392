/*
 * Declares what one manager offers: readiness and visibility flags, enabling per AdType, the load
 * event that AdLoadCallback listeners join, the last page ad shown when no network fills,
 * interstitial and rewarded load and show calls, and app return ad control.
 */
package com.cleversolutions.ads

import android.app.Activity
import com.velvovik.sdk.base.CASEvent

/**
 * One manager per CAS id, built by CAS.buildManager().
 */
interface MediationManager {
    val managerID: String
    val isDemoAdMode: Boolean
    val isFullscreenAdVisible: Boolean
    val isInterstitialReady: Boolean

    fun isEnabled(type: AdType): Boolean
    fun setEnabled(type: AdType, value: Boolean)
    fun getOnAdLoadEvent(): CASEvent<Any>
    fun getLastPageAdContent(): LastPageAdContent?
    fun setLastPageAdContent(content: LastPageAdContent?)

    fun loadInterstitial()
    fun showInterstitial(activity: Activity, callback: AdCallback?)
    fun loadRewardedAd()
    fun isRewardedAdReady(): Boolean
    fun showRewardedAd(activity: Activity, callback: AdCallback?)

    fun enableAppReturnAds(callback: AdCallback)
    fun skipNextAppReturnAds()
    fun disableAppReturnAds()
}
