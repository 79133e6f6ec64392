/*
 * Runs the consent flow through Google's User Messaging Platform. request checks the activity and
 * builds the request parameters, adding debug settings when testing. It then calls
 * requestConsentInfoUpdate with this object as both callbacks. On success, infoUpdated is set and
 * show decides, from consent status and form availability, whether to finish or to display or load
 * a form. Form dismissal and every UMP error come back through the listener methods. handleError
 * turns UMP error codes into statuses for finishWithStatus, or switches to the simple platform.
 */
package com.velvovik.internal.consent

import android.content.Context
import android.util.Log
import com.velvovik.internal.services.SdkServices.appContext
import com.velvovik.internal.services.SdkServices.consentFlow
import com.velvovik.internal.services.SdkServices.consentSettings
import com.velvovik.internal.services.SdkServices.debugLog
import com.cleversolutions.ads.android.CAS
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

internal class GoogleUmpPlatform(context: Context) : ConsentFlowBase(),
    UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    UserMessagingPlatform.OnConsentFormLoadFailureListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    ConsentForm.OnConsentFormDismissedListener {

    val consentInfo: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    var consentForm: ConsentForm? = null
    var loading = false

    /**
     * The form is stored before the activity check. If no activity is available yet, a later show
     * reuses it instead of loading again.
     */
    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        consentForm = form
        val activity = resolveActivity() ?: return
        consentForm = null
        if (debugLog) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Show Google UMP form")
        form.show(activity, this)
    }

    /**
     * OBTAINED counts as success even when an error is present. Clearing formPending stops a later
     * show from presenting the form again.
     */
    override fun onConsentFormDismissed(error: FormError?) {
        when {
            consentInfo.consentStatus == ConsentInformation.ConsentStatus.OBTAINED -> {
                if (error != null) ConsentLog.log(
                    consentFlow.name,
                    ": ",
                    "Dismissed with error: ${error.message}",
                    Log.ERROR,
                    "CAS.AI"
                )
                formPending = false
                finishWithStatus(3)
            }

            error == null -> finishWithStatus(4)

            else -> handleError(error)
        }
    }

    override fun onConsentFormLoadFailure(error: FormError) = handleError(error)

    override fun onConsentInfoUpdateSuccess() {
        loading = false
        infoUpdated = true
        show()
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        loading = false
        handleError(error)
    }

    /**
     * Error code 3 with "Activity is destroyed." becomes 12, so the flow waits for a new activity
     * when needsActivity is set. Codes 2 and 4 become 11, which retries. A publisher
     * misconfiguration or an invalid server response switches to the simple platform.
     */
    fun handleError(error: FormError) {
        ConsentLog.log(consentFlow.name, ": ", error.message, Log.ERROR, "CAS.AI")
        val errorStatus = when (error.errorCode) {
            3 -> {
                when {
                    error.message == "Activity is destroyed." -> {
                        12
                    }

                    error.message.startsWith("Publisher misconfiguration: ") -> {
                        switchToSimplePlatform()
                        return
                    }

                    else -> 10
                }
            }

            4,
            2 -> 11

            1 -> {
                if (error.message.startsWith("Invalid response from server")) {
                    switchToSimplePlatform()
                    return
                } else 10
            }

            else -> 10
        }
        finishWithStatus(errorStatus)
    }

    override fun request() {
        // The loading flag stops a second info request while one is in flight.
        if (loading) return
        val activity = resolveActivity() ?: return

        val parameters = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(consentSettings.underAgeFlag == 1)
        val testDeviceIds = CAS.settings.testDeviceIDs
        // Debug settings are added only when testing is forced or test device IDs exist;
        // debugGeography is passed to UMP as it stands.
        if (forceTesting || testDeviceIds.isNotEmpty()) {
            val settings = ConsentDebugSettings.Builder(activity)
                .setDebugGeography(debugGeography)
                .setForceTesting(forceTesting)
            for (id in testDeviceIds) settings.addTestDeviceHashedId(id)
            parameters.setConsentDebugSettings(settings.build())
        }

        loading = true
        consentInfo.requestConsentInfoUpdate(activity, parameters.build(), this, this)
    }

    /**
     * The order of checks matters: NOT_REQUIRED gives 4, an unavailable form gives 5, and OBTAINED
     * gives 3 unless formPending forces the form again.
     */
    override fun show() {
        val status = consentInfo.consentStatus
        if (status == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            finishWithStatus(4)
        } else if (!consentInfo.isConsentFormAvailable) {
            finishWithStatus(5)
        } else if (!formPending && status == ConsentInformation.ConsentStatus.OBTAINED) {
            finishWithStatus(3)
        } else consentForm?.let {
            val activity = resolveActivity() ?: return
            consentForm = null
            if (debugLog) Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Show Google UMP form")
            it.show(activity, this)
        } ?: UserMessagingPlatform.loadConsentForm(appContext.getContext(), this, this)
    }

}
