/*
 * Loads and shows a Unity Ads full-screen placement through the mediation agent. The load runs on
 * the main thread under a fresh random object ID, which is stored as creativeIdentifier and passed
 * again to show so both calls refer to the same ad. Load errors and show failures are translated
 * into mediation failure callbacks. The show listener turns start, click and completion into
 * shown, clicked, completed and closed events.
 */
package com.velvovik.adapters.unity

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions
import java.util.UUID

internal class UInterstitialAgent(placementId: String) :
    MediationAgent(placementId), IUnityAdsLoadListener, IUnityAdsShowListener {

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        creativeIdentifier = UUID.randomUUID().toString()
        val loadOptions = UnityAdsLoadOptions()
        loadOptions.objectId = creativeIdentifier
        UnityAds.load(placementId, loadOptions, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String?) {
        onAdLoaded()
    }

    override fun onUnityAdsFailedToLoad(
        placementId: String?,
        error: UnityAds.UnityAdsLoadError?,
        message: String?
    ) {
        // NO_FILL, INVALID_ARGUMENT, INITIALIZE_FAILED and TIMEOUT each get their own failure; a
        // null or any other error passes the SDK message with 0.
        if (error == UnityAds.UnityAdsLoadError.NO_FILL) {
            onAdFailedToLoad(3)
        } else if (error == UnityAds.UnityAdsLoadError.INVALID_ARGUMENT) {
            onAdFailedToLoad(message, 6)
        } else if (error == UnityAds.UnityAdsLoadError.INITIALIZE_FAILED) {
            onAdFailedToLoad("Not initialized", 0)
        } else if (error == UnityAds.UnityAdsLoadError.TIMEOUT) {
            onAdFailedToLoad(2)
        } else {
            onAdFailedToLoad(message, 0)
        }
    }

    override fun showAd(activity: Activity) {
        if (activity.isFinishing) {
            onAdFailedToShow(Error("Target activity is finishing"))
            return
        }
        val showOptions = UnityAdsShowOptions()
        showOptions.objectId = creativeIdentifier
        UnityAds.show(activity, placementId, showOptions, this)
    }

    override fun onUnityAdsShowFailure(
        placementId: String?,
        error: UnityAds.UnityAdsShowError?,
        message: String?
    ) {
        // Failures for another placement, or without an error or message, raise no callback here.
        if (placementId != this.placementId || error == null || message == null) return
        when (error) {
            UnityAds.UnityAdsShowError.INTERNAL_ERROR,
            UnityAds.UnityAdsShowError.TIMEOUT -> {
            }
            UnityAds.UnityAdsShowError.NO_CONNECTION -> onAdFailedToShow(Error(message))
            else -> if (message.indexOf("Show Invocation Timeout") < 0) {
                onAdFailedToShow(Exception(message))
            }
        }
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        onAdShown()
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        onAdClicked()
    }

    override fun onUnityAdsShowComplete(
        placementId: String?,
        state: UnityAds.UnityAdsShowCompletionState?
    ) {
        // Closed always follows, and completed comes first only for a COMPLETED state, so a
        // skipped ad is closed without completing.
        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            onAdCompleted()
        }
        onAdClosed()
    }

}
