package com.velvovik.mediation

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType

/**
 * What a manager offers to tools that watch its mediation: the state events of its units and the
 * floors of its waterfall and bidding.
 */
interface MediationInternalEvents {

    /**
     * The handler may be null.
     */
    fun setHandler(handler: Handler?, type: AdType, size: AdSize)

    /**
     * The result may be null, so callers must handle it.
     */
    fun getData(type: AdType, fromBidding: Boolean, size: AdSize): List<Float>?

    /**
     * eventId 1 comes from bidding, 2 from the waterfall.
     */
    fun interface Handler {
        fun onEvent(unit: MediationUnit, eventId: Int)
    }
}
