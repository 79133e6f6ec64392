/*
 * Presents Last Page content as a full-screen dialog that counts as loaded and cached at all
 * times. showAd builds a new dialog on each call, reports shown after it appears, and reports
 * closed from its dismiss listener. disposeAd dismisses any open dialog.
 */
package com.velvovik.internal.lastpagead

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.LinearLayout
import com.velvovik.internal.mediation.MediationUnitListener
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.cleversolutions.ads.LastPageAdContent

/**
 * Shows the app's LastPageAdContent full screen when no network has an ad.
 */
internal open class LastPageAgent(
    val content: LastPageAdContent,
    manager: MediationUnitListener,
    info: MediationInfo
) : MediationAgent(info.net) {

    /**
     * Set only while a dialog is on screen.
     */
    private var dialog: Dialog? = null

    init {
        initManager(manager, 0.0, info)
        // The status is set after initManager.
        statusCode = 0
    }

    override fun requestAd() {
        onAdLoaded()
    }

    /**
     * Always true, since the content needs no download.
     */
    override fun isAdCached(): Boolean = true

    override fun showAd(activity: Activity) {
        val page = Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        // A tap on the content's button reports a click but leaves the dialog open.
        layout.addView(LastPageAdHelper.instance().createView(activity, content) { onAdClicked() })
        layout.addView(Button(activity).apply {
            text = "Close"
            setOnClickListener { page.dismiss() }
        })
        page.setContentView(layout)
        // Every dismissal passes through this listener and reports closed once, whether it comes
        // from Close, Back or disposeAd.
        page.setOnDismissListener {
            dialog = null
            onAdClosed()
        }
        // The dialog is stored before show so that disposeAd can reach it.
        dialog = page
        page.show()
        // Shown is reported after show returns.
        onAdShown()
    }

    override fun disposeAd() {
        dialog?.dismiss()
        // The dismiss listener has usually cleared this already. This line covers the case where
        // no dialog exists.
        dialog = null
    }
}
