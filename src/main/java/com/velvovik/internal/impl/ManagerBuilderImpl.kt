/*
 * Collects manager settings through chained setters, each of which writes one field and returns
 * the same builder, then turns them into a MediationManager. Every build and initialize overload
 * resolves a ContextService through SdkServices and hands it to initialize(ContextService). That
 * method returns one of three things. In a non-main process, or when the ID is empty outside test
 * mode, it returns an AppOpenManager. If a live manager is already registered under the same ID,
 * it returns that manager. Otherwise it constructs a CASMediationManager from this builder, which
 * reads these fields, so every setter must be called before initialize.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.content.Context
import android.util.Log
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.ContextService
import com.velvovik.sdk.CASUtilities
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS

internal class ManagerBuilderImpl : CAS.ManagerBuilder {

    var contextService: ContextService? = null
    var testMode = false
    var frameworkName: String? = null
    var frameworkVersion: String? = null
    var consentFlow: ConsentFlow? = null
    var initializationListener: InitializationListener? = null
    var casId = ""
    // Banner, Interstitial and Rewarded flags
    var enabledAdTypes = 7
    var userId = ""
    /**
     * Map of extra key-value pairs; writing a key that already exists replaces its earlier value.
     */
    val mediationExtras = HashMap<String, String>()

    /**
     * Read-only aliases over the mutable fields, so a consumer can read the settings through these
     * names.
     */
    val enabledTypes: Int
        get() = enabledAdTypes

    val completionListener: InitializationListener?
        get() = initializationListener

    val managerId: String
        get() = casId

    override fun withAdTypes(vararg adTypes: AdType): CAS.ManagerBuilder {
        // The mask is reset before the flags are OR-ed in, so this call replaces the set of types
        // rather than adding to it. With no arguments the mask stays 0. Using the flag values from
        // ManagerTask, withAdTypes(Banner, Rewarded) gives 1 | 4 = 5.
        enabledAdTypes = 0
        for (type in adTypes)
            enabledAdTypes = enabledAdTypes or type.toFlag()
        return this
    }

    override fun withCasId(casId: String): CAS.ManagerBuilder {
        this.casId = casId
        return this
    }

    override fun withConsentFlow(flow: ConsentFlow): CAS.ManagerBuilder {
        consentFlow = flow
        return this
    }

    override fun withCompletionListener(
        listener: InitializationListener
    ): CAS.ManagerBuilder {
        initializationListener = listener
        return this
    }

    override fun withEnabledAdTypes(adTypes: Int): CAS.ManagerBuilder {
        // Stores the raw mask without any check, overwriting whatever withAdTypes set earlier.
        enabledAdTypes = adTypes
        return this
    }

    override fun withManagerId(managerId: String): CAS.ManagerBuilder {
        // Writes the same field as withCasId, so whichever of the two is called last wins.
        casId = managerId
        return this
    }

    override fun withUserID(userID: String): CAS.ManagerBuilder {
        userId = userID
        return this
    }

    override fun withTestAdMode(testMode: Boolean): CAS.ManagerBuilder {
        this.testMode = testMode
        return this
    }

    override fun withMediationExtras(
        key: String,
        value: String
    ): CAS.ManagerBuilder {
        mediationExtras[key] = value
        return this
    }

    override fun withFramework(
        name: String,
        version: String
    ): CAS.ManagerBuilder {
        frameworkName = name
        frameworkVersion = version
        return this
    }

    override fun build(context: Context): MediationManager {
        return initialize(SdkServices.getContextService(context))
    }

    override fun initialize(context: Context): MediationManager {
        return initialize(SdkServices.getContextService(context))
    }

    override fun initialize(context: Activity): MediationManager {
        return initialize(SdkServices.getContextService(context))
    }

    override fun initialize(contextService: ContextService): MediationManager {

        val application = contextService.application
        // Support for SDK's initializing in the child processes such as Yandex metric
        if (!CASUtilities.isMainProcess(application)) {
            Log.d(
                "CAS.AI", "Second process initialized!\n" +
                        "The second process could be created by services such as Yandex App Metric.\n" +
                        "The code in the Application.onCreate() method runs for each processes.\n" +
                        "Make sure the third party libraries is initialized in the main process only."
            )
            // Debug logging is turned off for this process.
            SdkServices.debugEnabled = false
            // Any failure from the named adapter is swallowed, so a secondary process still gets a
            // manager back.
            try {
                // Let the Yandex adapter initialize itself from the secondary process
                SdkServices.biddingSettings.getAdapter("Yandex")?.initMainFromSecondProcess(application)
            } catch (any: Throwable) {
            }
            // Returns early without storing contextService and without creating or registering a
            // CASMediationManager. The ID may still be empty at this point.
            return AppOpenManager(managerId)
        }
        // The context service is stored before the ID check so that CASMediationManager can read
        // it from this builder.
        this.contextService = contextService
        // Support for SDK's initializing with empty parameters
        if (casId.isEmpty()) {
            if (testMode) {
                // In test mode an empty ID is replaced with a demo ID and initialization continues
                // normally.
                casId = "demo"
            } else {
                Log.e(
                    "CAS.AI",
                    "The CAS ID cannot be empty. You can use .withCasId(BuildConfig.APPLICATION_ID) to set CAS ID for your application."
                )
                // With no completion listener, a missing ID throws. With a listener, the listener
                // is called synchronously with an error configuration holding a placeholder
                // manager, and that placeholder is returned.
                val completeListener = initializationListener ?: throw RuntimeException(
                    "The CAS ID cannot be empty. You can use .withCasId(BuildConfig.APPLICATION_ID) to set CAS ID for your application."
                )
                val empty = AppOpenManager("Invalid")
                completeListener.onCASInitialized(
                    InitialConfiguration(
                        "Not registered ID",
                        empty,
                        null,
                        false
                    )
                )
                return empty
            }
        }

        // The registry holds references that are read through get(). A reference that has been
        // cleared counts as absent, so a new manager is created in that case.
        var currentInstance = SdkServices.initializedManagers[casId]?.get()
        if (currentInstance != null) {
            if (SdkServices.debugEnabled)
                Log.d("CAS.AI", "MediationManager with ID $casId already initialized")
            initializationListener?.let {
                // If the existing manager has already finished, the listener is called right away.
                // Otherwise it is queued on initEvent and notified later by ManagerTask action 15.
                if (currentInstance.initialized) {
                    it.onCASInitialized(currentInstance.createInitialConfiguration())
                } else {
                    currentInstance.initEvent.add(it)
                }
            }
        } else {
            currentInstance = CASMediationManager(this)
        }
        return currentInstance
    }
}
