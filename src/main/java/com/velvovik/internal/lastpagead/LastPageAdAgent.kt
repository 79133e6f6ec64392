/*
 * Wraps Last Page content in a banner agent that is ready at once, because the content is local.
 */
package com.velvovik.internal.lastpagead

import android.content.Context
import android.view.View
import com.velvovik.internal.mediation.MediationUnitListener
import com.velvovik.mediation.MediationBannerAgent
import com.cleversolutions.ads.LastPageAdContent

/**
 * The app's LastPageAdContent in a banner view.
 */
internal class LastPageAdAgent(
    context: Context,
    content: LastPageAdContent,
    manager: MediationUnitListener,
    helper: LastPageAdHelper
) : MediationBannerAgent("LastPage") {

    /**
     * The view is built once per agent, and each tap on its button reports a click.
     */
    private val view: View = helper.createView(context, content) { onAdClicked() }

    init {
        // Uses the shared LastPage settings. Status 0 and no refresh follow.
        initManager(manager, 0.0, LastPageAdHelper.getSettings())
        statusCode = 0
        refreshable = false
    }

    override fun getView(): View = view

    override fun requestAd() {
        // Nothing is fetched, so a request reports loaded at once.
        onAdLoaded()
    }
}
