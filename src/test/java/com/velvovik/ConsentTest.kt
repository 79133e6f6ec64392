/*
 * start() registers a configuration for an id on a local ConfigServer, builds a manager with the
 * given consent flow that reads from that server, and runs the loopers until a dialog shows. The
 * server is closed once the dialog is up. The dismiss listener sets status and the completion
 * listener sets initialized, and each test polls both after clicking the dialog. flowMode 2 gives
 * an AlertDialog answered with its positive button; flowMode 1 gives the SDK's own layout with an
 * accept button.
 */
package com.velvovik

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Button
import com.velvovik.internal.services.SdkServices
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.ConfigServer

/**
 * The consent flow shown when a manager starts: the status reaches the dismiss listener and the
 * user's answer reaches what the networks read.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * -1 means the dismiss listener has not run yet.
     */
    private var status = -1
    private var initialized = false

    private fun start(id: String, config: JSONObject, flow: ConsentFlow) {
        flow.dismissListener = ConsentFlow.OnDismissListener { status = it }
        ConfigServer().use { server ->
            server.register(id, config)
            CAS.buildManager().withCasId(id)
                .withConsentFlow(flow)
                .withMediationExtras("configUrl", server.url)
                .withCompletionListener { initialized = true }
                .initialize(activity)
            Loopers.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        }
    }

    @Test
    fun googleFormAnswerIsObtainedAndReachesTheNetworks() {
        CAS.settings.userConsent = 0
        start("ump.id", JSONObject().put("flowMode", 2), ConsentFlow().apply {
            uiContext = activity
            forceTesting = true
        })
        // The manager waits for the form.
        assertTrue(!initialized)
        // Before the answer, the network's GDPR consent is unknown: null, not false.
        assertNull(SdkServices.privacy.hasConsentGDPR("AdMob"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Loopers.runUntil { status != -1 && initialized }
        // After acceptance, the dismiss listener receives status 3.
        assertEquals(3, status)
        assertEquals(true, SdkServices.privacy.hasConsentGDPR("AdMob"))
    }

    @Test
    fun ownDialogIsUsedInSimpleModeAndKeepsTheAnswer() {
        start("dialog.id", JSONObject().put("flowMode", 1), ConsentFlow())
        ShadowDialog.getLatestDialog().findViewById<Button>(com.velvovik.sdk.android.R.id.cas_consent_accept)!!
            .performClick()
        Loopers.runUntil { status != -1 && initialized }
        assertEquals(3, status)
        // Accepting in the SDK's own dialog stores userConsent as 1 in the shared settings.
        assertEquals(1, CAS.settings.userConsent)
        assertEquals(true, SdkServices.privacy.hasConsentGDPR("AdMob"))
    }
}
