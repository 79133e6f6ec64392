package com.cleversolutions.ads

/**
 * Ad formats, each with the bit it takes in a manager's enabled types mask.
 */
enum class AdType {
    Banner,
    Interstitial,
    Rewarded;

    /**
     * Gives Banner 1, Interstitial 2 and Rewarded 4; reordering the constants changes these bits.
     */
    fun toFlag(): Int = 1 shl ordinal
}
