package com.velvovik.internal.impl

import android.app.Activity
import com.velvovik.internal.AdErrors
import com.velvovik.sdk.base.CASEvent
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.MediationManager

/**
 * A manager that serves no ads: the builder returns it for an invalid id or a second process, and
 * the app open ad uses one to name a manager id. Every show fails with "Manager is disabled".
 */
internal class AppOpenManager(override val managerID: String) : MediationManager {

    /**
     * This class never fires the event. It still returns a real event object, so subscribers never
     * get null.
     */
    private val loadEvent = CASEvent<Any>()

    override val isDemoAdMode: Boolean
        get() = false

    override val isFullscreenAdVisible: Boolean
        get() = false

    override val isInterstitialReady: Boolean
        get() = false

    /**
     * Every format reports disabled and setEnabled is ignored, so isEnabled stays false whatever
     * is set.
     */
    override fun isEnabled(type: AdType): Boolean = false

    override fun setEnabled(type: AdType, value: Boolean) {
    }

    override fun getOnAdLoadEvent(): CASEvent<Any> = loadEvent

    override fun getLastPageAdContent(): LastPageAdContent? = null

    override fun setLastPageAdContent(content: LastPageAdContent?) {
    }

    override fun loadInterstitial() {
    }

    override fun showInterstitial(activity: Activity, callback: AdCallback?) {
        // Show calls still answer the callback, so a caller waiting on it gets a failure. Loads do
        // nothing at all.
        callback?.onShowFailed(AdErrors.createError(1002))
    }

    override fun loadRewardedAd() {
    }

    override fun isRewardedAdReady(): Boolean = false

    override fun showRewardedAd(activity: Activity, callback: AdCallback?) {
        callback?.onShowFailed(AdErrors.createError(1002))
    }

    override fun enableAppReturnAds(callback: AdCallback) {
    }

    override fun skipNextAppReturnAds() {
    }

    override fun disableAppReturnAds() {
    }
}
