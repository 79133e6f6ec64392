/*
 * Adapts demand-only banners to mediation banner agents. The adapter object is the SDK banner
 * listener and forwards each callback through the inherited registry by instance ID. Each private
 * agent registers itself, then creates a banner layout for its placement ID, attaches the adapter
 * as listener and starts the load. The agent unregisters and destroys the banner when disposed or
 * after its impression. An agent that cannot register was already failed by addAgent and creates
 * nothing.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object DemandOnlyBannerAdapter: AgentDispatcher(), ISDemandOnlyBannerListener {

    fun createAgent(id: String): MediationBannerAgent {
        return DemandOnlyBannerAgent(id)
    }

    override fun onBannerAdLoaded(instanceId: String) {
        notifyLoaded(instanceId)
    }

    override fun onBannerAdLoadFailed(
        instanceId: String,
        adapterError: IronSourceError?
    ) {
        notifyLoadFailed(instanceId, adapterError)
    }

    override fun onBannerAdClicked(instanceId: String) {
        notifyClicked(instanceId)
    }

    override fun onBannerAdShown(instanceId: String) {
        // The shown event is forwarded as revenue paid; notifyShown is never called for banners.
        notifyRevenuePaid(instanceId)
    }

    override fun onBannerAdLeftApplication(instanceId: String) {
    }

    private class DemandOnlyBannerAgent(id: String) : MediationBannerAgent(id) {

        private var bannerLayout: ISDemandOnlyBannerLayout? = null

        init {
            setWaitForPayments(true)
        }

        override fun getView(): ISDemandOnlyBannerLayout? {
            return bannerLayout
        }

        /**
         * disposeAd runs first, then destroyBannerView reads the layout through getView, so
         * bannerLayout must stay set until that call returns.
         */
        override fun disposeAd() {
            super.disposeAd()
            destroyBannerView()
            bannerLayout = null
        }

        override fun requestAd() {
            // False means another agent owns the ID and addAgent has already reported the failure,
            // so no banner is created.
            if (DemandOnlyBannerAdapter.addAgent(this)) {
                val activity = findActivity()
                val banner = IronSource.createBannerForDemandOnly(
                    activity, IronSourceUtils.toBannerSize(this)
                )
                banner.layoutParams = createLayoutParams()
                // Callbacks go to the shared adapter, which finds this agent by instance ID in the
                // registry.
                banner.setBannerDemandOnlyListener(DemandOnlyBannerAdapter)

                IronSource.loadISDemandOnlyBanner(activity, banner, placementId)
                // The layout is stored only after the load call, so getView returns null before
                // the first requestAd.
                bannerLayout = banner
            }
        }

        override fun impressionComplete() {
            destroyBannerView()
            // After an impression the agent gives up the ID and the banner, then ends itself with
            // a load failure rather than a close.
            onAdFailedToLoad("Impression done", 1001, 0)
        }

        private fun destroyBannerView() {
            val view = getView()
            // removeAgent must succeed first so only the agent that owns the instance ID destroys
            // it, and it runs without a view too; the SDK destroy runs only for a live, undestroyed
            // view.
            if (DemandOnlyBannerAdapter.removeAgent(this)
                && view != null
                && view.bannerView != null
                && !view.isDestroyed) {
                IronSource.destroyISDemandOnlyBanner(placementId)
            }
        }
    }
}
