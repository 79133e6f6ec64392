/*
 * Drives an Inneractive fullscreen ad through one spot. requestAd puts a video content controller
 * into a fullscreen unit controller, registers this agent for events and rewards, and loads by
 * markup or by placement. A successful request is reported as loaded at once. showAd then finds
 * the spot's selected controller and needs the spot to be ready. Impressions, dismissal, clicks
 * and rewards map to shown, closed, clicked and completed, display errors map to show failure, and
 * disposeAd destroys the spot.
 */
package com.velvovik.adapters.dtexchange

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal class FullscreenAgent(
    spotId: String,
    private val adMarkup: String?
) : MediationAgent(spotId), InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListenerWithImpressionData, InneractiveFullScreenAdRewardedListener {

    /**
     * Set in requestAd before loading starts, and cleared by disposeAd.
     */
    private var spot: InneractiveAdSpot? = null

    override fun isAdCached(): Boolean = super.isAdCached() && spot != null

    init {
        setWaitForPayments(true)
    }

    override fun requestAd() {
        val spotAdContent = InneractiveFullscreenVideoContentController()
        val adController = InneractiveFullscreenUnitController()
        adController.addContentController(spotAdContent)
        adController.eventsListener = this
        adController.setRewardedListener(this)

        InneractiveAdSpotManager.get().apply {
            val spot = createSpot()
            // Stored before the load begins, so isAdCached's spot check already passes while
            // loading and the base state decides.
            this@FullscreenAgent.spot = spot
            spot.addUnitController(adController)
            spot.requestListener = this@FullscreenAgent
            if (adMarkup != null) {
                spot.loadAd(adMarkup)
            } else {
                spot.requestAd(InneractiveAdRequest(placementId))
            }
        }
    }

    override fun showAd(activity: Activity) {
        // The safe cast gives null when there is no spot, no selected controller, or a controller
        // that is not fullscreen.
        val controller = spot?.selectedUnitController as? InneractiveFullscreenUnitController

        // isReady != true covers both a null spot and a spot that is not ready.
        if (controller == null || spot?.isReady != true) {
            onAdNotReadyToShow()
        } else {
            controller.show(activity)
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        spot?.let{
            it.destroy()
            spot = null
        }
    }

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
        // No readiness check is made here; readiness is checked later in showAd.
        onAdLoaded()
    }

    override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot?, code: InneractiveErrorCode?) {
        reportLoadError(code)
    }

    override fun onAdImpression(spot: InneractiveAdSpot?) {
        // Not used.
    }

    /**
     * The creative ID is set before onAdShown, and revenue is reported afterwards.
     */
    override fun onAdImpression(spot: InneractiveAdSpot?, data: ImpressionData) {
        creativeIdentifier = data.creativeId
        onAdShown()
        reportImpressionRevenue(data)
    }

    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {
        // Not used.
    }

    override fun onAdDismissed(spot: InneractiveAdSpot?) {
        onAdClosed()
    }

    override fun onAdClicked(spot: InneractiveAdSpot?) {
        onAdClicked()
    }

    override fun onAdRewarded(spot: InneractiveAdSpot?) {
        onAdCompleted()
    }

    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {
        // Not used.
    }

    override fun onAdEnteredErrorState(spot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?) {
        // A null error is replaced by a plain Exception, so onAdFailedToShow always receives a
        // throwable.
        onAdFailedToShow(error ?: Exception())
    }
}
