/*
 * The contract an owner of bidding units fulfils, giving format, size, context and change notices.
 */
package com.velvovik.internal.mediation

import android.content.Context
import com.velvovik.mediation.MediationUnit
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType

/**
 * Owner of a bidding round's units.
 */
interface BiddingContext {
    fun getAdType(): AdType

    /**
     * Null when the owner has no single size.
     */
    fun getAdSize(): AdSize?

    fun getAdTypeName(): String

    /**
     * Null when no context is available.
     */
    fun getContext(): Context?

    fun onUnitChanged(unit: MediationUnit)
}
