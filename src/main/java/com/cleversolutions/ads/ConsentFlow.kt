package com.cleversolutions.ads

import android.app.Activity

/**
 * How the consent form is shown, handed to CAS.ManagerBuilder.withConsentFlow. The dismiss
 * listener gets the final status.
 */
class ConsentFlow @JvmOverloads constructor(var isEnabled: Boolean = true) {
    var uiContext: Activity? = null
    var dismissListener: OnDismissListener? = null
    var privacyPolicyUrl: String? = null
    var debugGeography = 1
    var forceTesting = false

    /**
     * A fun interface, so a lambda taking the status can be set as dismissListener.
     */
    fun interface OnDismissListener {
        fun onConsentFlowDismissed(status: Int)
    }
}
