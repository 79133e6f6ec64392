package com.cleversolutions.ads

import android.app.Activity
import android.content.Context
import com.velvovik.internal.impl.AppOpenAdImpl

/**
 * The app open ad of one manager id. create gives the instance that loads and shows it.
 */
abstract class CASAppOpen {
    abstract val managerId: String
    abstract var contentCallback: AdCallback?

    abstract fun isAdAvailable(): Boolean
    abstract fun loadAd(context: Context, callback: LoadAdCallback?)
    abstract fun loadAd(context: Context, cacheOnly: Boolean, callback: LoadAdCallback?)
    abstract fun setImmersiveMode(value: Boolean)
    abstract fun show(activity: Activity)

    companion object {
        // Each call gives a new instance; instances of the same manager id are not shared.
        @JvmStatic
        fun create(managerId: String): CASAppOpen = AppOpenAdImpl(managerId)
    }
}
