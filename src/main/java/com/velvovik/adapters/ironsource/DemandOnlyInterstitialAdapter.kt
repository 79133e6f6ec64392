/*
 * Connects demand-only interstitials to mediation agents. The adapter object is the SDK listener
 * and forwards each callback by instance ID through the inherited registry. Opening is reported as
 * shown. Closing, show failure and load failure end the registration. Each agent registers before
 * loading and unregisters when disposed. Readiness is checked in the SDK again right before a
 * show.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object DemandOnlyInterstitialAdapter: AgentDispatcher(),
    ISDemandOnlyInterstitialListener {

    fun createAgent(id: String): MediationAgent {
        return DemandOnlyInterstitialAgent(id)
    }

    override fun onInterstitialAdLoadFailed(
        instanceId: String,
        ironSourceError: IronSourceError?
    ) {
        notifyLoadFailed(instanceId, ironSourceError)
    }

    override fun onInterstitialAdReady(instanceId: String) {
        notifyLoaded(instanceId)
    }

    override fun onInterstitialAdShowFailed(
        instanceId: String,
        error: IronSourceError?
    ) {
        notifyShowFailed(instanceId, error)
    }

    override fun onInterstitialAdOpened(instanceId: String) {
        notifyShown(instanceId)
    }

    override fun onInterstitialAdClosed(instanceId: String) {
        notifyClosed(instanceId)
    }

    override fun onInterstitialAdClicked(instanceId: String) {
        notifyClicked(instanceId)
    }

    private class DemandOnlyInterstitialAgent(id: String): MediationAgent(id) {

        init {
            setShowWithoutNetwork(false)
        }

        override fun disposeAd() {
            super.disposeAd()
            // removeAgent matches both ID and agent, so disposing an agent that lost the ID leaves
            // the owner registered.
            DemandOnlyInterstitialAdapter.removeAgent(this)
        }

        override fun requestAd() {
            if (DemandOnlyInterstitialAdapter.addAgent(this)) {
                // An ad the SDK already holds for this ID is reported as loaded at once, with no
                // new load.
                if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
                    onAdLoaded()
                } else {
                    // The adapter is set as listener right before each load and each show, so the
                    // callbacks for that call reach the registry.
                    IronSource.setISDemandOnlyInterstitialListener(DemandOnlyInterstitialAdapter)
                    IronSource.loadISDemandOnlyInterstitial(findActivity(), placementId)
                }
            }
        }

        override fun showAd(activity: Activity) {
            // When the SDK says not ready, onAdNotReadyToShow is called and the registration
            // stays. Only close, a failure or disposal removes it.
            if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
                // The caller's activity is handed to the SDK context provider before the show
                // call.
                ContextProvider.getInstance().updateActivity(activity)
                IronSource.setISDemandOnlyInterstitialListener(DemandOnlyInterstitialAdapter)
                IronSource.showISDemandOnlyInterstitial(placementId)
            } else onAdNotReadyToShow()
        }
    }
}
