/*
 * Loads an Inneractive banner through an ad spot and a view unit controller, using supplied ad
 * markup when there is any and a placement request otherwise. requestAd creates and stores the
 * controller and the spot. The success callback then binds a new RelativeLayout through that
 * controller and only afterwards reports loaded. Impression data sets the creative ID and revenue,
 * expand and collapse pause and resume refresh, and disposeAd clears the view and controller and
 * destroys the spot.
 */
package com.velvovik.adapters.dtexchange

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.velvovik.mediation.MediationBannerAgent
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal class BannerAgent(
    spotId: String,
    private val adMarkup: String?
) : MediationBannerAgent(spotId), InneractiveAdSpot.RequestListener, InneractiveAdViewEventsListenerWithImpressionData {

    private var view: ViewGroup? = null

    override fun getView(): ViewGroup? = view

    private var spot: InneractiveAdSpot? = null
    /**
     * The success callback needs this to bind the view; it is null after disposeAd.
     */
    private var viewController: InneractiveAdViewUnitController? = null

    /**
     * After disposeAd the spot is null, so this returns false whatever the base state.
     */
    public override fun isAdCached(): Boolean = super.isAdCached() && spot != null

    init {
        setWaitForPayments(true)
    }

    override fun requestAd() {
        val viewController = InneractiveAdViewUnitController()
        viewController.eventsListener = this
        this.viewController = viewController

        InneractiveAdSpotManager.get().apply {
            val spot = createSpot()
            spot.addUnitController(viewController)
            spot.requestListener = this@BannerAgent
            // Non-null markup is loaded directly; otherwise an ad is requested by placementId.
            if (adMarkup != null) {
                spot.loadAd(adMarkup)
            } else {
                spot.requestAd(InneractiveAdRequest(placementId))
            }
            this@BannerAgent.spot = spot
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        viewController = null
        view = null
        spot?.let {
            it.destroy()
            spot = null
        }
    }

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
        val viewController = this.viewController
        // A null spot or controller, as when the callback comes after disposeAd, fails with code
        // 0. A spot that is not ready fails with code 1001.
        if (spot != null && viewController != null) {
            if (spot.isReady) {
                val view = RelativeLayout(contextService.context)
                view.layoutParams = createLayoutParams()
                viewController.bindView(view)
                this.view = view
                // The spot is stored again from the callback argument.
                this.spot = spot
                onAdLoaded()
            } else {
                onAdFailedToLoad("Request successful but ad is not ready", 1001)
            }
        } else {
            onAdFailedToLoad("Request successful but ad is null", 0)
        }
    }

    override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot?, code: InneractiveErrorCode?) {
        reportLoadError(code)
    }

    override fun onAdImpression(spot: InneractiveAdSpot?) {
        // Not used.
    }

    /**
     * Only this overload carries impression data, so the creative ID and revenue are reported
     * here.
     */
    override fun onAdImpression(spot: InneractiveAdSpot?, data: ImpressionData) {
        creativeIdentifier = data.creativeId
        reportImpressionRevenue(data)
    }

    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {
        // Not used.
    }

    override fun onAdClicked(spot: InneractiveAdSpot?) {
        onAdClicked()
    }

    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {
        // Not used.
    }

    override fun onAdEnteredErrorState(spot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?) {
        // Display errors are reported as a load failure with code 0; a null error passes a null
        // message.
        onAdFailedToLoad(error?.localizedMessage, 0)
    }

    override fun onAdResized(spot: InneractiveAdSpot?) {
        // Not used.
    }

    /**
     * Refresh stays paused while the ad is expanded, until onAdCollapsed resets the flag.
     */
    override fun onAdExpanded(spot: InneractiveAdSpot?) {
        refreshPaused.set(true)
    }

    override fun onAdCollapsed(spot: InneractiveAdSpot?) {
        refreshPaused.set(false)
    }
}
