/*
 * Declares the settings that every manager reads: test device ids, debug and sound flags, ad
 * intervals, loading mode, audience and consent values, plus consent lookups by vendor or provider
 * id.
 */
package com.cleversolutions.ads

/**
 * Settings shared by every manager; CAS.settings holds the one instance.
 */
interface AdsSettings {
    var testDeviceIDs: Set<String>
    var debugMode: Boolean
    var mutedAdSounds: Boolean
    var interstitialInterval: Int
    var bannerRefreshInterval: Int
    var trialAdFreeInterval: Int
    var loadingMode: Int
    var allowInterstitialAdsWhenVideoCostAreLower: Boolean
    var taggedAudience: Int
    var analyticsCollectionEnabled: Boolean
    var ccpaStatus: Int
    var userConsent: Int

    fun getVendorConsent(vendorID: Int): Int
    fun getAdditionalConsent(providerID: Int): Int
    fun restartInterstitialInterval()
}
