package com.velvovik.adapters.dtexchange

import com.velvovik.adapters.DTExchangeAdapter
import com.velvovik.mediation.MediationPrivacy

/**
 * The settings of the DT Exchange SDK that the adapter hands on.
 */
internal interface SdkSettings {
    fun applyPrivacy(privacy: MediationPrivacy)
    fun setDebugLogging(value: Boolean)
    /**
     * Both initialize and applyUserData receive the adapter itself.
     */
    fun initialize(adapter: DTExchangeAdapter)
    fun applyUserData(adapter: DTExchangeAdapter)
    /**
     * The SDK's own state, as the adapter reads it.
     */
    fun isInitialized(): Boolean
    fun setMuted(value: Boolean)
}
