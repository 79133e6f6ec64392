package com.cleversolutions.ads

/**
 * What is known of one ad: its network, unit, price and state.
 */
interface AdStatusHandler {
    val adType: AdType
    val network: String
    val identifier: String
    /**
     * The only nullable member here, so check it before use.
     */
    val creativeIdentifier: String?
    val cpm: Double
    val priceAccuracy: Int
    val status: String
    val error: String
    val versionInfo: String
    val isAdCached: Boolean
    val impressionDepth: Int
    val lifetimeRevenue: Double

    fun toggleIgnoreMode()
}
