/*
 * Coordinates the consent flow for the SDK. It selects a platform, tracks the single active one,
 * and reports the final status to the caller's dismiss listener. applyConfig consumes the initial
 * ConsentFlow once and either reports a status at once (flowMode 0) or schedules showFlow on the
 * main thread. showFlow rejects a second flow while one is active. It may first re-enter through
 * the flow's activity, then creates a Google UMP or simple platform and runs it. Platforms finish
 * by calling show, which clears activePlatform and posts the status mapping and the listener
 * notification.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.util.Log
import com.velvovik.internal.AdErrors
import com.velvovik.internal.Loggable
import com.velvovik.internal.RemoteData
import com.velvovik.internal.services.SdkServices
import com.velvovik.internal.services.SdkServices.appContext
import com.velvovik.internal.services.SdkServices.consentFlow
import com.velvovik.internal.services.SdkServices.consentSettings
import com.velvovik.internal.services.SdkServices.debugLog
import com.velvovik.internal.services.SdkServices.deferredWork
import com.velvovik.internal.services.SdkServices.isForceTesting
import com.velvovik.internal.services.SdkServices.isInitialized
import com.velvovik.internal.services.SdkServices.mediationRefs
import com.velvovik.internal.services.SdkServices.uiOverride
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.ConsentFlow

internal class ConsentFlowManager : Loggable {

    /**
     * Pending flow from SDK setup; set to null once applyConfig or showFlow has taken it.
     */
    var flow: ConsentFlow? = ConsentFlow()
    var flowMode = 2 /*auto-select*/
    var currentPlatform = 3

    var presenting = false

    var activePlatform: ConsentFlowBase? = null
    override val name: String
        get() = "Consent Flow"

    /**
     * activePlatform is cleared synchronously so a new showFlow is not rejected. The status
     * mapping and listener call run later in the posted block. If the SDK is not initialized,
     * deferred work is reset and get is called on each mediation reference.
     */
    fun show(status: Int, listener: ConsentFlow.OnDismissListener?) {
        activePlatform = null
        presenting = false
        CASHandler.post {
            currentPlatform = consentSettings.mapStatus(status)
            presenting = false
            reportStatus(currentPlatform, listener)
            if (!isInitialized()) {
                AdErrors.reset(deferredWork)
                for ((_, ref) in mediationRefs) {
                    ref.get()
                }
            }
        }
    }

    fun applyConfig(data: RemoteData) {
        // A negative flowMode from remote data keeps the current mode.
        if (data.flowMode > -1) flowMode = data.flowMode

        // The flow is cleared before the enabled check, so a disabled flow is also never presented
        // later.
        val flow = flow ?: return
        this.flow = null
        if (!flow.isEnabled) return

        // Mode 0 shows no UI and reports 5 when GDPR applies, otherwise 4.
        if (flowMode == 0) {
            currentPlatform = when {
                consentSettings.isAppliesGDPR -> 5
                else -> 4
            }
            reportStatus(currentPlatform, flow.dismissListener)
            return
        }

        if (isForceTesting()) flow.forceTesting = true
        if (debugLog) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Presented automatically")
        presenting = true
        CASHandler.main { presentFromMain(flow) }
    }

    private fun presentFromMain(flow: ConsentFlow) = showFlow(flow, formPending = false, fullRetry = true)

    /**
     * formPending is copied onto the platform, and fullRetry picks between the retry setup and the
     * activity-waiting setup.
     */
    internal fun showFlow(flow: ConsentFlow, formPending: Boolean, fullRetry: Boolean) {
        this.flow = null
        // Only one platform may run at a time; a concurrent request gets status 13 without
        // affecting the running one.
        if (activePlatform != null) {
            reportStatus(13, flow.dismissListener)
            return
        }
        if (flowMode == 0) {
            // Posts a status update with no listener before reporting the GDPR-based status to the
            // flow's own listener.
            show(5, null)
            currentPlatform = when {
                consentSettings.isAppliesGDPR -> 5
                else -> 4
            }
            reportStatus(currentPlatform, flow.dismissListener)
            return
        }

        // When the flow carries an activity and no UI override is set, the activity is applied as
        // the SDK context in a posted step, and showFlow is entered again from there.
        if (uiOverride == null) {
            val activity = flow.uiContext
            if (activity != null) {
                CASHandler.post { showFlowInActivity(activity, flow, formPending, fullRetry) }
                return
            }
        }

        val context = appContext.getContextOrNull()
        // Without any context no platform can be built, so status 12 goes to both show and the
        // listener.
        if (context == null) {
            show(12, null)
            reportStatus(12, flow.dismissListener)
            return
        }
        // Google UMP is used only in mode 2 when its class is found. A constructor failure, for
        // example from getConsentInformation, falls back to ConsentDialogController.
        val platform = if (flowMode == 2 && AdErrors.findClass("com.google.android.ump.UserMessagingPlatform") != null) {
            if (debugLog) Log.println(
                Log.DEBUG,
                "CAS.AI",
                "Consent Flow: Create Google User Messaging platform"
            )
            try {
                ConsentDialogFactory.createPlatform(context)
            } catch (error: Exception) {
                Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Failed: $error")
                if (debugLog) Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "Consent Flow: Google User Messaging platform not included in build"
                )
                if (debugLog) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Create Simple GDPR platform")
                ConsentDialogController()
            }
        } else {
            if (flowMode == 2 && debugLog) Log.println(
                Log.DEBUG,
                "CAS.AI",
                "Consent Flow: Google User Messaging platform not included in build"
            )
            if (debugLog) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Create Simple GDPR platform")
            ConsentDialogController()
        }
        platform.apply {
            this.formPending = formPending
            activity = flow.uiContext
            dismissListener = flow.dismissListener
            privacyPolicyUrl = flow.privacyPolicyUrl
            debugGeography = flow.debugGeography
            forceTesting = flow.forceTesting
            // A full retry allows three retries on status 11 and leaves needsActivity at its
            // default of true. Otherwise needsActivity is true only when the flow has no
            // uiContext, so a flow given an activity reports 12 instead of waiting.
            if (fullRetry) retryCount = 3 else needsActivity = flow.uiContext == null
        }
        activePlatform = platform
        presenting = true
        CASHandler.main(platform)
    }

    private fun showFlowInActivity(activity: Activity, flow: ConsentFlow, formPending: Boolean, fullRetry: Boolean) {
        if (uiOverride == null) {
            SdkServices.applyContext(SdkServices.wrapActivity(activity))
        }
        consentFlow.showFlow(flow, formPending, fullRetry)
    }

    /**
     * The status name is only logged. The listener, if any, is invoked on the main thread.
     */
    fun reportStatus(status: Int, listener: ConsentFlow.OnDismissListener?) {
        if (debugLog) {
            val statusName = when (status) {
                3 -> "obtained"
                4 -> "not required"
                5 -> "unavailable"
                11 -> "no internet connection"
                12 -> "failed without UI Context"
                13 -> "failed due to another dialog already shown"
                else -> "failed internal"
            }
            ConsentLog.log(name, ": ", "Status: $statusName", Log.DEBUG, "CAS.AI")
        }
        if (listener == null) return
        CASHandler.main { notifyDismissed(listener, status) }
    }

    /**
     * Exceptions from app code are caught and logged so they do not escape the handler callback.
     */
    private fun notifyDismissed(listener: ConsentFlow.OnDismissListener, status: Int) {
        try {
            listener.onConsentFlowDismissed(status)
        } catch (e: Throwable) {
            Log.e("CAS.AI", "$name on dismiss listener error: ${e.javaClass.name}", e)
        }
    }
}
