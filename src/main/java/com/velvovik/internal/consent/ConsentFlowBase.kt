/*
 * Holds the state and control logic shared by the consent platforms, which implement request to
 * fetch consent info and show to present a form. run picks between the two based on infoUpdated.
 * It does nothing unless this instance is the manager's activePlatform, so stale posted runs from
 * a replaced platform are ignored. Every outcome passes through finishWithStatus, which either
 * retries, waits for a usable activity, or hands the status to ConsentFlowManager.show. That call
 * clears activePlatform and ends this instance's role. switchToSimplePlatform moves the current
 * settings onto a ConsentDialogController when the current platform cannot continue.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.util.Log
import com.velvovik.internal.content.ContentSettings
import com.velvovik.internal.services.SdkServices.appContext
import com.velvovik.internal.services.SdkServices.consentFlow
import com.velvovik.internal.services.SdkServices.debugLog
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.ConsentFlow

internal abstract class ConsentFlowBase : Runnable {

    var formPending = false
    var forceTesting = false
    var retryCount = 0
    var privacyPolicyUrl: String? = null
    var debugGeography = 1
    var needsActivity = true

    abstract fun request()
    abstract fun show()

    var infoUpdated = false
    var activity: Activity? = null
    var dismissListener: ConsentFlow.OnDismissListener? = null

    /**
     * This object is posted as a Runnable for first start and for retries, so the activePlatform
     * check is what cancels leftover posts.
     */
    override fun run() {
        if (consentFlow.activePlatform != this) return
        if (infoUpdated) show() else request()
    }

    /**
     * Uses the stored activity first, else the app's current one. It reports status 12 when the
     * activity is null, has no window, is destroyed, or a fullscreen ad is showing. A valid target
     * is cached in activity for later calls.
     */
    fun resolveActivity(): Activity? {
        val target = activity ?: appContext.getActivityOrNull()
        if (target == null) {
            Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Activity is null")
            finishWithStatus(12)
            return null
        }
        if (target.window == null) {
            Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Activity with null windows is passed in.")
            finishWithStatus(12)
            return null
        }
        if (target.isDestroyed) {
            Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Activity is destroyed")
            finishWithStatus(12)
            return null
        }
        if (ContentSettings.current != null
            || target.javaClass.name == "com.google.android.gms.ads.AdActivity"
        ) {
            Log.println(Log.WARN, "CAS.AI", "Consent Flow: Fullscreen Ad is visible")
            finishWithStatus(12)
            return null
        }
        activity = target
        return target
    }

    fun switchToSimplePlatform() {
        val current = consentFlow
        if (current.activePlatform != this) return
        // The simple controller is already the last fallback, so it reports status 10 instead of
        // creating another controller.
        if (this is ConsentDialogController) {
            current.show(10, dismissListener)
            return
        }
        current.flowMode = 1
        if (debugLog) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Create Simple GDPR platform")
        val fallback = ConsentDialogController()
        fallback.dismissListener = dismissListener
        fallback.activity = activity
        fallback.privacyPolicyUrl = privacyPolicyUrl
        fallback.needsActivity = needsActivity
        fallback.formPending = formPending
        fallback.forceTesting = forceTesting
        fallback.debugGeography = debugGeography
        fallback.retryCount = retryCount
        // Must be assigned before fallback.run(), because run returns early unless the fallback is
        // the active platform.
        current.activePlatform = fallback
        fallback.run()
    }

    /**
     * Status 11 with retries left re-posts this Runnable after 1000 ms. For example, retryCount 3
     * allows three delayed retries, and the fourth 11 is reported. Status 12 with needsActivity
     * clears activity and keeps this platform active for a later run. Anything else is reported
     * through the manager.
     */
    open fun finishWithStatus(status: Int) {
        val current = consentFlow
        if (current.activePlatform != this) return
        when (status) {
            11 -> {
                if (retryCount > 0) {
                    retryCount--
                    CASHandler.main(1000, this)
                    return
                }
            }

            12 -> {
                if (needsActivity) {
                    // Keeping the platform active lets a later run resolve a fresh activity and
                    // resume.
                    activity = null // Waiting new Valid Activity
                    return
                }
            }

            else -> {}
        }
        // The manager's show clears activePlatform, so any further calls on this instance return
        // early.
        current.show(status, dismissListener)
        activity = null
        dismissListener = null
    }
}
