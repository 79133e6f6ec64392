/*
 * The contract a waterfall owner fulfils, adding format, size, context and tag to the load
 * listener's callbacks.
 */
package com.velvovik.internal.mediation

import android.content.Context
import com.velvovik.mediation.MediationUnit
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType

/**
 * Owner of a waterfall's units.
 */
interface MediationManager : MediationUnitListener {
    val adType: AdType
    /**
     * Null when no size applies.
     */
    val adSize: AdSize?
    val context: Context?

    fun getTag(): String

    /**
     * Called when a unit changes.
     */
    fun onUnitUpdate(unit: MediationUnit)
}
