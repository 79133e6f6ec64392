/*
 * Holds process-wide SDK state in one object. It keeps a single ContextService that later calls
 * either reuse or replace, and weak references to managers by ID. It also holds the builder
 * settings copied when a manager starts, the debug and test flags, adapters, privacy and consent,
 * work held back during consent, the trial ad-free delay, connectivity and address targeting, and
 * impression counters. A context must be set before initialize or connectionType runs, because
 * contextService throws until then. Many getters are aliases that return the same instance.
 */
package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.util.Log
import com.velvovik.internal.consent.ConsentFlowManager
import com.velvovik.internal.content.AdImpression
import com.velvovik.internal.impl.CASMediationManager
import com.velvovik.internal.impl.ManagerBuilderImpl
import com.velvovik.mediation.ContextService
import com.velvovik.sdk.base.CASAnalytics
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import java.net.Inet4Address
import java.net.NetworkInterface
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The SDK's shared state: the app's context, the managers, the adapters, privacy, analytics and
 * the flags every part reads.
 */
internal object SdkServices {

    // Context

    private var service: ContextService? = null

    /**
     * Nullable access for callers that may run before any context is set.
     */
    val contextLink: ContextService?
        get() = service

    /**
     * Throws IllegalStateException until getContextService, setContext or applyContext has stored
     * a service.
     */
    val contextService: ContextService
        get() = service ?: throw IllegalStateException("CAS is not initialized with a context")

    /**
     * These three aliases, and contextService itself, return one service.
     */
    val contextProvider get() = contextService
    val appContext get() = contextService
    val sessionTracker get() = contextService

    /**
     * The service of the context's application, made the first time.
     */
    fun getContextService(context: Context): ContextService {
        val current = service
        // Reuses the service when the context belongs to the same application. An Activity
        // arriving while the service holds none is fed in through onActivityCreated.
        if (current != null && current.application == context.applicationContext) {
            if (context is Activity && current.getActivityOrNull() == null) current.onActivityCreated(context, null)
            return current
        }
        // The first call, or a context of another application, wraps a new service, and setContext
        // disposes of the old one.
        return wrapContext(context).also { setContext(it) }
    }

    /**
     * The Activity is kept only when the context is one.
     */
    fun wrapContext(context: Context): ContextService =
        ContextService(context.applicationContext as Application, context as? Activity)

    fun wrapActivity(activity: Activity): ContextService = wrapContext(activity)

    fun setContext(value: ContextService) {
        // Disposal happens only for a different instance, so setting the same service again keeps
        // it alive.
        if (service !== value) service?.dispose()
        service = value
    }

    /**
     * A context the app handed to show UI in, such as the consent flow's activity.
     */
    fun applyContext(value: ContextService) {
        setContext(value)
        // The service is also remembered as uiOverride, which setContext alone leaves unchanged.
        uiOverride = value
    }

    /**
     * False when no context has been set.
     */
    fun isPaused(): Boolean = service?.isPaused ?: false

    /**
     * The consent flow waiting for an activity goes on; the Return to App ad shows on a return.
     */
    fun onActivityResumed(activity: Activity, returned: Boolean) {
        // A consent platform still without an activity is handed to CASHandler.main again once an
        // activity resumes.
        consentFlow.activePlatform?.let { if (it.activity == null) CASHandler.main(it) }
        if (returned) returnToAppAd?.onAppReturned(activity)
    }

    // Managers

    val initializedManagers = HashMap<String, WeakReference<CASMediationManager>>()
    val managers get() = initializedManagers
    val mediationRefs get() = initializedManagers

    fun addManager(manager: CASMediationManager) {
        // Keyed by managerID, so a manager with an ID already present replaces the earlier entry.
        // The weak reference does not keep the manager alive.
        initializedManagers[manager.managerID] = WeakReference(manager)
    }

    var userId = ""
    var initFlags = 0
    var sdkOption = 0
    private var testAdMode = false
    val metadata = HashMap<String, Any?>()

    /**
     * Takes the builder's settings when its manager starts.
     */
    fun initialize(setup: ManagerBuilderImpl, manager: CASMediationManager) {
        // Throws if no context has been set yet.
        val context = contextService.context
        // An empty builder userId keeps the earlier value.
        if (setup.userId.isNotEmpty()) userId = setup.userId
        // Recomputed on every call, so the last starting manager's builder decides the mode for
        // all managers.
        testAdMode = setup.testMode || setup.casId == "demo"
        try {
            // A failure here is only logged, and the rest of initialization continues.
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.let { data -> data.keySet().forEach { metadata[it] = data.get(it) } }
        } catch (e: Exception) {
            Log.w("CAS.AI", "Read manifest meta-data: $e")
        }
        // The builder's extras are added after the manifest meta-data, so they win on equal keys.
        metadata.putAll(setup.mediationExtras)
        consentSettings.load(context)
        setup.consentFlow?.let { consentFlow.flow = it }
        // Read from preferences once per process. It is written only when none is stored, so it
        // keeps the very first start across restarts.
        if (firstStartTime == 0L) {
            val prefs = ManifestChecker.getStorage(context)
            firstStartTime = prefs.getLong("firstStart", 0L)
            if (firstStartTime == 0L) {
                firstStartTime = System.currentTimeMillis()
                prefs.edit().putLong("firstStart", firstStartTime).apply()
            }
        }
        // Sets bit 1 and keeps any other bits.
        initFlags = initFlags or 1
    }

    fun isTestAdMode(): Boolean = testAdMode
    fun isDemoMode(): Boolean = testAdMode
    val isTestMode get() = testAdMode

    /**
     * Requires both test ad mode and debug mode.
     */
    fun isForceTesting(): Boolean = testAdMode && debugEnabled

    /**
     * A key whose stored value is null counts as not set.
     */
    fun isLocalAdUnitSet(): Boolean = metadata["adUnitId"] != null

    /**
     * In test ad mode the SDK's own test ad stands in when no network has one.
     */
    fun shouldUseIntegration(): Boolean = testAdMode

    // Debug

    var debugEnabled = false
    val debugMode get() = debugEnabled
    val isDebug get() = debugEnabled
    val isDebugMode get() = debugEnabled
    val logEnabled get() = debugEnabled
    val debugLog get() = debugEnabled

    fun setDebugMode(enable: Boolean) {
        debugEnabled = enable
        // The adapters are copied under the lock and notified outside it. Null entries for
        // networks without an adapter are skipped.
        synchronized(adapters.adapterMap) { adapters.adapterMap.values.toList() }
            .forEach { it?.onDebugModeChanged(enable) }
    }

    /**
     * English symbols give a '.' separator, with at most four fraction digits and no trailing
     * zeros. For example, 2.0 becomes "2" and 0.5 becomes "0.5".
     */
    val formatForPrice = DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ENGLISH))

    // Adapters, privacy and consent

    val adapters = AdaptersManager()
    val adapterRegistry get() = adapters
    val biddingSettings get() = adapters

    val consentSettings = ConsentSettings()
    val privacy get() = consentSettings
    val consentFlow = ConsentFlowManager()
    var uiOverride: ContextService? = null

    /**
     * Work held back while the consent flow is on screen; posted again when it ends.
     */
    val deferredWork: MutableList<Runnable> = ArrayList()

    /**
     * True when no work is deferred.
     */
    fun isInitialized(): Boolean = synchronized(deferredWork) { deferredWork.isEmpty() }

    fun isPostponed(work: Runnable): Boolean = deferTask(work)

    fun deferTask(work: Runnable): Boolean {
        // When the consent flow is not presenting, false tells the caller to run the work itself.
        if (!consentFlow.presenting) return false
        // Work equal to an entry already held is kept only once.
        synchronized(deferredWork) { if (work !in deferredWork) deferredWork.add(work) }
        return true
    }

    // Return to App ad

    var returnToAppAd: ReturnToAppAd? = null
    val debugLogger get() = returnToAppAd

    // Delays

    private var firstStartTime = 0L

    /**
     * What is left of the trial ad free interval since the first start, in ms.
     */
    fun getAdDelay(): Int {
        // The interval setting is in seconds and is converted to ms.
        val trial = CAS.settings.trialAdFreeInterval * 1000L
        // Returns 0 when there is no trial or no recorded first start.
        if (trial <= 0 || firstStartTime == 0L) return 0
        // With a 60 s trial, 15 s after the first start this gives 60000 - 15000 = 45000 ms. After
        // the end it is clamped to 0.
        return (firstStartTime + trial - System.currentTimeMillis()).coerceAtLeast(0L).toInt()
    }

    /**
     * True while any trial time remains.
     */
    val isDisabled get() = getAdDelay() > 0

    // Network

    class Connectivity {
        @Suppress("DEPRECATION")
        fun isConnected(): Boolean = CASHandler.isNetworkConnected()

        /**
         * OpenRTB connection type: 2 wifi, 3 cellular, 0 unknown.
         */
        @Suppress("DEPRECATION")
        val connectionType: Int
            get() {
                // Throws when no context has been set.
                val manager = contextService.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                return when (manager?.activeNetworkInfo?.type) {
                    // Networks with no active network info, or of any other type, give 0.
                    ConnectivityManager.TYPE_WIFI -> 2
                    ConnectivityManager.TYPE_MOBILE -> 3
                    else -> 0
                }
            }
    }

    val connectivity = Connectivity()
    val connectionInfo get() = connectivity

    class Targeting {
        var ipv4: String? = null
        var ipv6: String? = null
        var countryIso3: String? = null
        var consentCountry: String? = null
        var affiliation: String? = null
        var storeId: String? = null
        var keywords: HashSet<String>? = null
        var categories: HashSet<String>? = null
        var segments: HashSet<String>? = null

        /**
         * Takes the device's own address from its network interfaces.
         */
        fun resolveAddress() {
            // Any exception while listing interfaces is logged, and the addresses found so far are
            // kept.
            try {
                for (network in NetworkInterface.getNetworkInterfaces()) {
                    for (address in network.inetAddresses) {
                        // Loopback and link-local addresses are never reported.
                        if (address.isLoopbackAddress || address.isLinkLocalAddress) continue
                        // Keeps the first address of each family and never overwrites a value
                        // already set.
                        if (address is Inet4Address) ipv4 = ipv4 ?: address.hostAddress
                        else ipv6 = ipv6 ?: address.hostAddress
                    }
                }
            } catch (e: Exception) {
                Log.w("CAS.AI", "Resolve address: $e")
            }
        }
    }

    val targeting = Targeting()

    /**
     * A new snapshot is built on each call, and it throws without a context.
     */
    fun createBidTargeting() = BidTargetingData(contextService.context, targeting)

    // Analytics

    val analytics = CASAnalytics()
    /**
     * True when no analytics events are enabled.
     */
    val isBlocked get() = analytics.enabledEvents == 0

    var impressionDepth = 0
        private set

    /**
     * Revenue of every impression so far, in micro USD.
     */
    var lifetimeRevenue = 0.0
        private set

    object UsdRate {
        /**
         * Always 1.0, so no conversion applies.
         */
        fun rate(): Double = 1.0
    }

    fun currencyRates() = UsdRate

    /**
     * Counts the impression and hands it to Tenjin when the app has it.
     */
    fun trackImpression(data: AdStatusHandler, format: String) {
        // The impression is counted before the tracker check, so it counts even without the
        // tracker.
        impressionDepth++
        val revenue = data.cpm / 1000.0
        // The CPM is per thousand impressions. For example, a CPM of 2.5 gives 0.0025 USD for this
        // impression, which adds 2500 micro USD.
        lifetimeRevenue += revenue * 1e6
        // Without the analytics tracker nothing is reported, but the counters above are already
        // updated.
        val tenjin = analytics.tenjin ?: return
        try {
            tenjin.trackAdImpression(
                data.network, format, data.identifier, data.creativeIdentifier, data.priceAccuracy, revenue
            )
        } catch (e: Throwable) {
            // A failure is logged and not rethrown, and the counts stay.
            Log.w("CAS.AI", "Tenjin impression: $e")
        }
    }
}
