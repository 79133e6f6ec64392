package com.velvovik.internal.mediation

import com.velvovik.mediation.MediationAgent

/**
 * Hears whether an agent's ad loaded. The unit's manager is told when the agent is done with.
 */
interface MediationUnitListener {
    fun onLoaded(agent: MediationAgent)

    fun onFailedToLoad(agent: MediationAgent)

    /**
     * This is empty by default, so listeners that keep no agents need not override it.
     */
    fun releaseAgent(agent: MediationAgent) {
    }
}
