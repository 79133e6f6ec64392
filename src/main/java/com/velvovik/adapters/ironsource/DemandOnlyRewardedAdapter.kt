/*
 * Connects demand-only rewarded videos to mediation agents. The adapter object receives the SDK's
 * rewarded callbacks and forwards them through the inherited registry. Opening is reported as
 * shown and the reward as completed. Closing, show failure and load failure remove the
 * registration. Each agent registers before it loads, reuses an ad the SDK already has available,
 * and unregisters on disposal. A show is attempted only while the SDK still reports the video
 * available.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal object DemandOnlyRewardedAdapter: AgentDispatcher(), ISDemandOnlyRewardedVideoListener {

    fun createAgent(id: String): MediationAgent {
        return DemandOnlyRewardedAgent(id)
    }

    override fun onRewardedVideoAdLoadSuccess(instanceId: String) {
        notifyLoaded(instanceId)
    }

    override fun onRewardedVideoAdLoadFailed(
        instanceId: String,
        ironSourceError: IronSourceError?
    ) {
        notifyLoadFailed(instanceId, ironSourceError)
    }

    override fun onRewardedVideoAdOpened(instanceId: String) {
        notifyShown(instanceId)
    }

    override fun onRewardedVideoAdShowFailed(
        instanceId: String,
        error: IronSourceError?
    ) {
        notifyShowFailed(instanceId, error)
    }

    override fun onRewardedVideoAdClosed(instanceId: String) {
        notifyClosed(instanceId)
    }

    override fun onRewardedVideoAdRewarded(instanceId: String) {
        // Rewarding leaves the registration in place, so the close that follows still reaches this
        // agent.
        notifyCompleted(instanceId)
    }

    override fun onRewardedVideoAdClicked(instanceId: String) {
        notifyClicked(instanceId)
    }

    private class DemandOnlyRewardedAgent(id: String): MediationAgent(id) {

        init {
            setShowWithoutNetwork(false)
        }

        override fun disposeAd() {
            super.disposeAd()
            // Removal only succeeds while this agent is still the registered owner of the
            // placement ID.
            DemandOnlyRewardedAdapter.removeAgent(this)
        }

        override fun requestAd() {
            if (DemandOnlyRewardedAdapter.addAgent(this)) {
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)) {
                    // A video already available for this ID counts as loaded, with no SDK load or
                    // listener change.
                    onAdLoaded()
                } else {
                    // The listener is set again before loading and showing, so callbacks for this
                    // ID come back to the adapter.
                    IronSource.setISDemandOnlyRewardedVideoListener(DemandOnlyRewardedAdapter)
                    IronSource.loadISDemandOnlyRewardedVideo(findActivity(), placementId)
                }
            }
        }

        /**
         * If the video is not available, onAdNotReadyToShow is called instead and the agent stays
         * registered.
         */
        override fun showAd(activity: Activity) {
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)) {
                // The activity given to showAd goes to the SDK context provider before showing.
                ContextProvider.getInstance().updateActivity(activity)
                IronSource.setISDemandOnlyRewardedVideoListener(DemandOnlyRewardedAdapter)
                IronSource.showISDemandOnlyRewardedVideo(placementId)
            } else onAdNotReadyToShow()
        }
    }
}
