package com.velvovik.mediation

import com.cleversolutions.ads.AdSize

/**
 * One network entry of the configuration: its name, label, settings and level.
 */
interface MediationInfo {
    val net: String
    val label: String
    val settings: String
    val lvl: Int
    val identifier: String

    /**
     * The key may be null, so callers must handle a missing one.
     */
    fun key(name: String, formatTypeCode: Int, adSize: AdSize?, isBannerMREC: Boolean, isBannerLeadboard: Boolean): String?

    fun readSettings(): MediationSettings

    fun freeMemory()
}
