/*
 * Decides whether a consent dialog is needed and, if so, builds, fills and shows it, reporting a
 * numeric status to ConsentFlowBase through super.finishWithStatus. request marks the info as
 * updated and calls show. show picks a status from the consent settings, the pending-form flag, a
 * stored IABTCF_PurposeConsents preference, the debug geography and the regulation, and only
 * status 0 leads to a dialog. setupDialog fills the body text, wires both buttons to onClick and
 * adds three message rows that change under ccpa. The dialog field holds the live dialog, and
 * dismissDialog clears it before each show and before each reported status.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.content.SharedPreferences
import android.graphics.Color
import android.preference.PreferenceManager
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velvovik.internal.services.SdkServices
import com.velvovik.sdk.android.R
import java.lang.ref.WeakReference

/**
 * Listens for clicks on both consent buttons. Its finishWithStatus override turns any status
 * passed to it into 12 after closing the dialog.
 */
internal class ConsentDialogController : ConsentFlowBase(), View.OnClickListener {

    /**
     * Set only after dialog.show() succeeds in show, and reset to null by dismissDialog.
     */
    var dialog: Dialog? = null

    override fun onClick(view: View?) {
        // Accept maps to 1 and decline to 2. A null view or any other view id returns without
        // reporting anything.
        val result = when (view?.id) {
            R.id.cas_consent_accept -> 1
            R.id.cas_consent_decline -> 2
            else -> return
        }
        // Disabling the tapped button keeps a second tap from reporting a second status while the
        // dialog closes.
        view!!.isEnabled = false
        dismissDialog()
        // Calls the base directly, because this class's own finishWithStatus override always
        // reports 12.
        super.finishWithStatus(result)
    }

    /**
     * The accept button is required: if it is missing, the !! throws, and show's catch reports
     * status 10. The body, decline and agrees views are optional and are skipped when absent.
     */
    fun setupDialog(dialog: Dialog, activity: Activity) {
        dialog.findViewById<TextView>(R.id.cas_consent_body)?.also { textView ->
            val appName = activity.packageManager.getApplicationLabel(activity.applicationInfo)
            // A null or empty privacyPolicyUrl falls back to the fixed default link.
            val policyUrl = privacyPolicyUrl?.takeIf { it.isNotEmpty() } ?: "https://privacy.example/policy/"
            textView.text = Html.fromHtml(
                "$appName personalizes your advertising experience by showing you ads that our partners believe are more relevant and useful to you. Refer to our " +
                        "<a href=\"$policyUrl\">Privacy Policy</a> for details.",
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE
            )
            // Without LinkMovementMethod the Privacy Policy anchor would render but not respond to
            // taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        dialog.findViewById<Button>(R.id.cas_consent_accept)!!.also { button ->
            button.setOnClickListener(this)
            button.backgroundTintList = null
        }
        dialog.findViewById<TextView>(R.id.cas_consent_decline)?.apply {
            setOnClickListener(this@ConsentDialogController)
            // Under ccpa the decline control gets the do-not-sell string, and other regulations
            // keep the layout's text.
            if (SdkServices.consentSettings.regulation == "ccpa") {
                text = resources.getText(R.string.cas_consent_do_not_sell)
            }
        }
        dialog.findViewById<LinearLayout>(R.id.cas_consent_agrees)?.apply {
            addView(createMessageView(activity, "You would like a personalized ad experience", R.drawable.cas_megaphone))
            addView(createMessageView(activity, "You help to keep our content free for everyone", R.drawable.cas_heart))
            // The third row differs by regulation: ccpa mentions sale or sharing, and all others
            // mention store or access.
            if (SdkServices.consentSettings.regulation == "ccpa")
                addView(createMessageView(activity, "You authorize the sale or sharing of device information", R.drawable.cas_file))
            else
                addView(createMessageView(activity, "You authorize the store or access to device information", R.drawable.cas_file))
        }
    }

    /**
     * infoUpdated is set before show, which then either shows the dialog or reports a status at
     * once.
     */
    override fun request() {
        infoUpdated = true
        show()
    }

    override fun show() {
        dismissDialog()

        val consentSettings = SdkServices.consentSettings
        // 0 means the consent dialog must be shown, any other value is passed on as the result
        var actionType = when {
            // Branches are checked in order. For example, with consentMode 0, no pending form and
            // the IABTCF_PurposeConsents key present, the result is 3 whatever the regulation is.
            consentSettings.consentMode == 1 -> 5
            formPending -> 0
            run {
                // The default SharedPreferences are cached through a WeakReference and are fetched
                // again only after the cached instance is collected.
                val preferences: SharedPreferences = PrefsCache.preferencesRef?.get()
                    ?: PreferenceManager.getDefaultSharedPreferences(
                        SdkServices.contextService.context.applicationContext
                    ).also { PrefsCache.preferencesRef = WeakReference(it) }
                preferences.contains("IABTCF_PurposeConsents")
            } -> 3
            // With forceTesting or no known regulation, debugGeography 1 uses fallbackAction like
            // a regulated region, and any other value gives 4.
            forceTesting || consentSettings.regulation == null -> {
                Log.println(Log.WARN, "CAS.AI", "Consent Flow: Debugging geography $debugGeography")
                if (debugGeography == 1)
                    consentSettings.fallbackAction
                else 4
            }
            // fallbackAction may itself be 0, which then leads to the dialog below.
            consentSettings.isAppliesGDPR || consentSettings.regulation == "ccpa" ->
                consentSettings.fallbackAction
            else -> 4
        }
        if (actionType == 0) {
            try {
                // Without a resolvable activity, show returns silently and reports no status.
                val activity = this.resolveActivity() ?: return
                val dialog: Dialog = try {
                    // The bottom sheet is tried first, and any Throwable from it falls back to a
                    // plain ConsentDialog.
                    ConsentDialogFactory.createBottomSheet(activity)
                } catch (e: Throwable) {
                    // The fallback dialog is not cancelable, uses the shared layout and calls
                    // finish(3) on its non-cancelable controller before setupDialog fills it.
                    ConsentDialog(activity).apply {
                        setCancelable(false)
                        fallbackMode = true
                        setContentView(R.layout.cas_consent_layout)
                        loadController().apply {
                            cancelable = false
                            finish(3)
                        }
                    }
                }
                setupDialog(dialog, activity)
                dialog.show()
                // The field is assigned only after show succeeds, so a failed dialog is never
                // stored.
                this.dialog = dialog
            } catch (e: Throwable) {
                // Any failure while building, filling or showing the dialog reports status 10
                // instead.
                Log.e("CAS.AI", "Create GDPR dialog failed: " + e.javaClass.name, e)
                dismissDialog()
                super.finishWithStatus(10)
            }
        } else {
            dismissDialog()
            super.finishWithStatus(actionType)
        }
    }

    /**
     * IllegalArgumentException is ignored silently and other failures are only logged. The field
     * is cleared either way, so the same dialog is not dismissed again.
     */
    fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (_: IllegalArgumentException) {
        } catch (e: Throwable) {
            Log.println(Log.WARN, "CAS.AI", "Consent Flow: Dismiss dialog failed: $e")
        }
        dialog = null
    }

    /**
     * Callers of this override always get status 12. Code in this class that needs another status
     * calls the base directly.
     */
    override fun finishWithStatus(action: Int) {
        dismissDialog()
        super.finishWithStatus(12)
    }

    companion object {
        @JvmStatic
        fun createMessageView(activity: Activity, text: String, resourceId: Int): TextView {
            val view = TextView(activity)
            view.setText(text)
            view.setTextColor(Color.BLACK)
            val scale = activity.resources.displayMetrics.density
            // Converts 5dp to pixels with rounding: at density 2.0, 5*2+0.5 = 10.5, truncated to
            // 10 px.
            val padding = (5f * scale + 0.5f).toInt()
            view.setCompoundDrawablePadding(padding)
            // Relative placement puts the icon at the start side, so it moves to the right in
            // right-to-left layouts.
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(resourceId, 0, 0, 0)
            return view
        }
    }
}
