package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.velvovik.mediation.MediationInfo

/**
 * A LevelPlay agent: the info of its loaded ad, and the network and instance that serve it once
 * LevelPlay names them; until then the instance is the configuration entry's.
 */
internal interface AdInfoHolder {
    var adInfo: AdInfo?
    val identifier: String
        get() = getNetworkInfo().identifier

    /**
     * identifier always reads this info, so it follows whatever this returns.
     */
    fun getNetworkInfo(): MediationInfo

    fun setNetwork(network: String?)

    fun setIdentifier(identifier: String?)
}
