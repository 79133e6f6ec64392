package com.cleversolutions.ads

/**
 * Listens to the load state of a manager's ads; added to MediationManager.getOnAdLoadEvent().
 */
interface AdLoadCallback {
    fun onAdLoaded(type: AdType)
    /**
     * error may be null, so don't rely on having a message.
     */
    fun onAdFailedToLoad(type: AdType, error: String?)
}
