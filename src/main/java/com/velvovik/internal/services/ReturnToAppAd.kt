package com.velvovik.internal.services

import android.app.Activity
import com.velvovik.internal.ContainerHolder
import com.velvovik.internal.impl.CASMediationManager
import com.cleversolutions.ads.AdCallback
import java.lang.ref.WeakReference

/**
 * The Return to App ad: an interstitial of its manager each time the app comes back from the
 * background, unless the next one is skipped or a full screen ad closed less than 10 s before.
 */
internal class ReturnToAppAd(manager: CASMediationManager, private val callback: AdCallback) {

    /**
     * The reference is weak, so this ad does not keep its manager alive. Once the manager is
     * collected, returns do nothing.
     */
    val managerHolder = ContainerHolder(WeakReference(manager))
    var skipNextAd = false
    var pauseUntil = 0L

    fun onAppReturned(activity: Activity) {
        val manager = managerHolder.get() as CASMediationManager? ?: return
        // A skip covers only the next return. It is cleared before the pause check, so it is spent
        // even when the pause would have held the ad back.
        if (skipNextAd) {
            skipNextAd = false
            return
        }
        // pauseUntil is a wall-clock time in ms. Any return before it shows nothing.
        if (System.currentTimeMillis() < pauseUntil) return
        manager.presentInterstitial(1, activity, callback)
    }
}
