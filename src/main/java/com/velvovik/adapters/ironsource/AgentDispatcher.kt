/*
 * Routes SDK callbacks, which carry only an instance ID, to the mediation agent that claimed that
 * ID, using a map keyed by placement ID. Subclasses call addAgent before loading, and the SDK
 * listener methods call the notify methods. Close, load failure and show failure remove the entry
 * as they report, so the ID is free again. Clicks, loads, shows, rewards and revenue leave the
 * entry in place. Each map operation is thread-safe on its own, but a check followed by a put in
 * addAgent is not.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.concurrent.ConcurrentHashMap

internal abstract class AgentDispatcher {

    private val agents = ConcurrentHashMap<String, MediationAgent>()

    fun removeAgent(agent: MediationAgent): Boolean {
        // The two-argument remove drops the entry only while it still maps to this exact agent, so
        // an agent that never won the ID cannot evict the current owner.
        return agents.remove(agent.placementId, agent)
    }

    fun addAgent(agent: MediationAgent): Boolean {
        // A check followed by a put, not atomic; callers are expected to request on a single
        // thread. The agent that holds the ID may register again, as after its request threw.
        if (agents[agent.placementId].let { it != null && it != agent }) {
            // A different agent holds the ID: it stays registered and only the newcomer fails.
            agent.onAdFailedToLoad("The instance ID is already used", 0, 5)
            return false
        }
        agents[agent.placementId] = agent
        return true
    }

    fun notifyClicked(instanceId: String) {
        agents[instanceId]?.apply {
            onAdClicked()
        }
    }

    fun notifyClosed(instanceId: String) {
        // The entry is gone before onAdClosed runs, so a new request for the same ID made from
        // that callback can register.
        agents.remove(instanceId)?.apply {
            onAdClosed()
        }
    }

    fun notifyLoadFailed(instanceId: String, result: IronSourceError?) {
        agents.remove(instanceId)?.apply {
            // Load failures also end the claim, so a retry with the same agent or another one is
            // accepted.
            IronSourceUtils.reportLoadError(this, result)
        }
    }

    fun notifyShowFailed(instanceId: String, result: IronSourceError?) {
        agents.remove(instanceId)?.apply {
            onAdFailedToShow(Exception(result?.errorMessage))
        }
    }

    fun notifyCompleted(instanceId: String) {
        agents[instanceId]?.apply {
            onAdCompleted()
        }
    }

    fun notifyLoaded(instanceId: String) {
        agents[instanceId]?.apply {
            onAdLoaded()
        }
    }

    fun notifyRevenuePaid(instanceId: String) {
        agents[instanceId]?.apply {
            onAdRevenuePaid()
        }
    }

    fun notifyShown(instanceId: String) {
        agents[instanceId]?.apply {
            onAdShown()
        }
    }
}
