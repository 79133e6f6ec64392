package com.cleversolutions.ads

/**
 * Result of one CASAppOpen load.
 */
interface LoadAdCallback {
    fun onAdLoaded()
    /**
     * Gets an AdError, whose message is looked up from its code.
     */
    fun onAdFailedToLoad(error: AdError)
}
