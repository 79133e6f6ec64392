/*
 * Holds the SDK's shared state and entry points: one settings object and one targeting options
 * object, which are created when CAS is first used and shared by every caller, the SDK version
 * string, and a factory for manager builders. A builder takes the id, ad types, listeners, consent
 * flow and extras through chained calls, and then build or initialize returns the
 * MediationManager.
 */
package com.cleversolutions.ads.android

import android.app.Activity
import android.content.Context
import com.velvovik.internal.impl.AdsSettingsImpl
import com.velvovik.internal.impl.ManagerBuilderImpl
import com.velvovik.mediation.ContextService
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.TargetingOptions

/**
 * Entry point of the SDK.
 */
object CAS {
    @JvmStatic
    val settings: AdsSettings = AdsSettingsImpl()

    @JvmStatic
    val targetingOptions = TargetingOptions()

    /**
     * ChartboostAdapter reads this string for both version arguments of its Mediation object.
     */
    @JvmStatic
    fun getSDKVersion(): String = "3.9.0"

    /**
     * Each call returns a new builder.
     */
    @JvmStatic
    fun buildManager(): ManagerBuilder = ManagerBuilderImpl()

    interface ManagerBuilder {
        fun withCasId(casId: String): ManagerBuilder
        fun withManagerId(managerId: String): ManagerBuilder
        fun withAdTypes(vararg adTypes: AdType): ManagerBuilder
        fun withEnabledAdTypes(adTypes: Int): ManagerBuilder
        fun withCompletionListener(listener: InitializationListener): ManagerBuilder
        fun withConsentFlow(flow: ConsentFlow): ManagerBuilder
        fun withUserID(userID: String): ManagerBuilder
        fun withTestAdMode(testMode: Boolean): ManagerBuilder
        fun withMediationExtras(key: String, value: String): ManagerBuilder
        fun withFramework(name: String, version: String): ManagerBuilder
        fun build(context: Context): MediationManager
        fun initialize(context: Context): MediationManager
        fun initialize(context: Activity): MediationManager
        fun initialize(contextService: ContextService): MediationManager
    }
}
