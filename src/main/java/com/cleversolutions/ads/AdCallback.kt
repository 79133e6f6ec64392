package com.cleversolutions.ads

/**
 * Events of one full screen or banner impression. Every event has an empty default, so a caller
 * overrides only what it needs.
 */
interface AdCallback {
    /**
     * Receives the handler describing the ad that was just shown.
     */
    fun onShown(ad: AdStatusHandler) {}
    fun onShowFailed(message: String) {}
    fun onClicked() {}
    fun onComplete() {}
    fun onClosed() {}
}
