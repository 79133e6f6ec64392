/*
 * Interface for a network's app open ad: callers check availability, load with a context and
 * optional callback, then show it on an activity.
 */
package com.velvovik.mediation

import android.app.Activity
import android.content.Context
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.LoadAdCallback

/**
 * A network's app open ad, made by MediationAdapter.initAppOpenAd.
 */
interface AppOpenAdAdapter {
    fun isAdAvailable(): Boolean

    fun loadAd(context: Context, cacheOnly: Boolean, callback: LoadAdCallback?)

    fun show(activity: Activity, callback: AdPaidCallback, immersiveMode: Boolean)
}
