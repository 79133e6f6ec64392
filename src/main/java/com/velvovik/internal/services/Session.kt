package com.velvovik.internal.services

/**
 * The services the mediation controllers read, as SdkServices holds them.
 */
internal object Session {
    /**
     * Each getter reads SdkServices on every access, so a replaced service shows up at once.
     */
    val contextService get() = SdkServices.contextService
    val debugMode get() = SdkServices.debugMode
    val formatForPrice get() = SdkServices.formatForPrice
    val networks get() = SdkServices.adapters

    fun biddingSettings() = SdkServices.adapters

    fun isLoggingEnabled() = SdkServices.debugMode

    fun bannerDelay() = SdkServices.getAdDelay()
}
