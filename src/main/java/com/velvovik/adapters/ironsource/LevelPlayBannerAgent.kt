/*
 * Loads LevelPlay banners for one mediation banner agent. The agent listens to its own banner load
 * callbacks and to impression data. IronSourceUtils holds a single shared banner agent, so
 * requestAd first asks canLoad whether the previous shared agent's banner can be given up. It then
 * makes itself the shared agent, builds a banner view sized for this agent and starts the load.
 * Loaded ad info is kept for the bidding unit, which sets the network name and identifier returned
 * by getNetwork and identifier. disposeAd and destroyBanner clear the view and all of this state.
 */
package com.velvovik.adapters.ironsource

import android.widget.FrameLayout
import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener

internal class LevelPlayBannerAgent(id: String)
    : MediationBannerAgent(id),
    LevelPlayBannerListener, AdInfoHolder,
    ImpressionDataListener {

    /**
     * True from the load call until load success, load failure or destroy; another agent's canLoad
     * reads it on the shared agent.
     */
    private var loading = false
    private var bannerView: IronSourceBannerView? = null
    override var adInfo: AdInfo? = null
    var storedNetwork: String? = null
        private set
    var storedIdentifier: String? = null
        private set

    init {
        setWaitForPayments(true)
    }

    override fun getView() = bannerView

    override val identifier: String
        get() = storedIdentifier ?: super.identifier

    override fun getNetwork(): String = storedNetwork ?: "IronSource"

    override fun setNetwork(network: String?) {
        storedNetwork = network
    }

    override fun setIdentifier(identifier: String?) {
        storedIdentifier = identifier
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyBanner()
        adInfo = null
        // Cleared so that a reused agent reports "IronSource" and the base identifier until its
        // next load is priced.
        storedIdentifier = null
        storedNetwork = null
    }

    @Suppress("DEPRECATION")
    override fun requestAd() {
        // Cleared first so that the next onAdLoaded counts as new and reports the load.
        adInfo = null
        if (!canLoad()) return
        loading = true
        // Set as shared before the banner exists, so a later agent's canLoad checks this one.
        IronSourceUtils.setSharedAgent(this)

        contextService.activityOrNull?.let {
            ContextProvider.getInstance().updateActivity(it)
        }

        val banner = IronSourceBannerView(
            contextService.context, contextService
        )
        banner.setBannerSize(IronSourceUtils.toBannerSize(this))
        banner.setLevelPlayBannerListener(this)

        // Adaptive sizes use the adaptive layout; the width and height are then copied into
        // FrameLayout params either way.
        val layoutParams = if (size.isAdaptive) {
            createAdaptiveLayout()
        } else createLayoutParams()

        banner.layoutParams = FrameLayout.LayoutParams(
            layoutParams.width, layoutParams.height
        )
        log("Load instance", true)
        IronSource.loadBanner(banner)
        // Stored after loadBanner, so getView stays null if that call throws.
        bannerView = banner
    }

    /**
     * Checks the banner instance shared between agents before a new load.
     *
     * @return True when can load or False if loading should be stopped.
     */
    private fun canLoad(): Boolean {
        // No shared agent, or a shared agent without a view, lets the load proceed. The shared
        // agent may be this agent itself.
        val shared = IronSourceUtils.getSharedAgent() ?: return true
        val view = shared.getView()
        if (view == null) {
            return true
        }
        val message: String
        if (shared.loading) {
            message = "Instance already loading"
        } else {
            val sizeChanged = shared.size != size
            // Example: the shared 320x50 banner is idle and attached. A new 320x50 request
            // destroys it and proceeds. A 300x250 request fails with "Instance already used"
            // unless the old view is destroyed or detached. In that case the old agent fails with
            // "Instance changed size" and the load proceeds.
            if (!sizeChanged || view.isDestroyed || view.parent == null) {
                shared.destroyBanner()
                if (sizeChanged) {
                    shared.onAdFailedToLoad("Instance changed size", 0, 5000)
                }
                return true
            }
            message = "Instance already used"
        }
        onAdFailedToLoad(message, 0, 5000)
        return false
    }

    private fun destroyBanner() {
        loading = false
        val view = getView()
        if (view != null) {
            bannerView = null
            IronSource.removeImpressionDataListener(this)
            if (!view.isDestroyed) {
                // Only the current shared agent makes the SDK destroy call; an agent replaced as
                // shared just drops its reference.
                if (IronSourceUtils.getSharedAgent() == this) {
                    IronSource.destroyBanner(view)
                }
            }
        }
    }

    override fun onAdLoaded(adInfo: AdInfo) {
        // Only the first load after requestAd adds the impression listener and reports loaded;
        // later calls just replace adInfo.
        val isNew = this.adInfo == null
        loading = false
        this.adInfo = adInfo
        if (isNew) {
            IronSource.addImpressionDataListener(this)
            onAdLoaded()
        }
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        loading = false
        IronSourceUtils.reportLoadError(this, error)
    }

    override fun onAdClicked(adInfo: AdInfo) {
        onAdClicked()
    }

    override fun onAdLeftApplication(adInfo: AdInfo) {}

    override fun onAdScreenPresented(adInfo: AdInfo) {}

    override fun onAdScreenDismissed(adInfo: AdInfo) {}

    override fun onImpressionSuccess(data: ImpressionData) {
        // Auto refresh is switched off on the view before the impression is reported.
        getView()?.setFlagToDisableAutoRefreshByISMediation(true)
        IronSourceUtils.reportImpression(this, data)
    }
}
