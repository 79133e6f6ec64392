package com.velvovik.mediation

import android.app.Application
import android.content.Context
import android.util.Log
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.android.CAS
import kotlin.reflect.KClass

/**
 * One ad network: it initializes the network's SDK once and makes its agents and bidding units.
 * AdaptersManager creates it by the network name of the configuration. state: 1 not initialized,
 * 2 initializing, 0 initialized, 52 failed or unusable.
 */
abstract class MediationAdapter(val net: String) {

    var appID = ""
    var state = 1
        private set
    var errorMessage: String? = null
        private set
    val isInitialized: Boolean
        get() = state == 0

    /**
     * Floor prices of the formats: banner, interstitial, rewarded.
     */
    val adTypeECPM = FloatArray(3)

    private val initListeners = ArrayList<MediationInitListener>()

    open val adapterVersion: String
        get() = ""

    open val requiredVersion: String
        get() = ""

    /**
     * A class of the network's SDK, read to check that the SDK is there.
     */
    open val networkClass: KClass<*>?
        get() = null

    /**
     * Why the settings cannot be used, or null.
     */
    open val verifyError: String?
        get() = null

    val contextService: ContextService
        get() = SdkServices.contextService

    val privacySettings: MediationPrivacy
        get() = SdkServices.privacy

    val settings: AdsSettings
        get() = CAS.settings

    val userID: String
        get() = SdkServices.userId

    open fun getVersionAndVerify(): String = adapterVersion

    open fun getIntegrationError(context: Context): String? = null

    /**
     * True when the network starts with the manager rather than at its first request.
     */
    open fun isEarlyInit(): Boolean = true

    /**
     * Bits of the formats this network bids for; 0 means none.
     */
    open fun supportBidding(): Int = 0

    open fun isWaterfallAllowedWithBidding(): Boolean = false

    /**
     * Starts the network's SDK; it answers with onInitialized.
     */
    open fun initMain() {
        onInitialized()
    }

    open fun initMainFromSecondProcess(application: Application) {
    }

    open fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        throw NotImplementedError()

    open fun initInterstitial(info: MediationInfo): MediationAgent = throw NotImplementedError()

    open fun initRewarded(info: MediationInfo): MediationAgent = throw NotImplementedError()

    open fun initBidding(type: Int, info: MediationInfo, size: AdSize?): BiddingUnit? = null

    open fun initAppOpenAd(adUnitId: String, listener: MediationInitListener): AppOpenAdAdapter? = null

    open fun migrateToMediation(network: String, type: Int, info: MediationInfo) {
    }

    open fun connectToOwnMediation(unit: BiddingUnit) {
    }

    open fun onDebugModeChanged(value: Boolean) {
    }

    open fun onMuteAdSoundsChanged(value: Boolean) {
    }

    open fun onUserPrivacyChanged(privacy: MediationPrivacy) {
    }

    /**
     * Adds the listener, told once the SDK is ready or failed, and starts the SDK the first time.
     */
    fun initialize(listener: MediationInitListener? = null) {
        synchronized(initListeners) {
            if (state == 0 || state == 52) {
                // A finished adapter answers at once, but still through a post, never on the
                // caller's thread.
                if (listener != null) CASHandler.post { listener.onMediationInitialized(this) }
                return
            }
            if (listener != null) initListeners.add(listener)
            // Only the first caller moves the state to 2 and starts the SDK. Later callers only
            // wait in the list.
            if (state == 2) return
            state = 2
        }
        val error = try {
            // Reading networkClass throws when the network's SDK classes are missing, and the
            // catch turns that into a failed init. verifyError is read only after that check
            // passes.
            networkClass
            verifyError
        } catch (e: Throwable) {
            "SDK not found: $e"
        }
        if (error != null) {
            onInitialized(error)
            return
        }
        // initMain runs on the main thread. A throw there fails the init instead of leaving the
        // state at 2.
        CASHandler.main {
            try {
                initMain()
            } catch (e: Throwable) {
                onInitialized(e.toString())
            }
        }
    }

    @JvmOverloads
    fun onInitialized(error: String? = null) {
        val listeners: List<MediationInitListener>
        synchronized(initListeners) {
            errorMessage = error
            state = if (error == null) 0 else 52
            // Listeners are copied and cleared under the lock, so each is told once. The posts
            // happen after the lock is released.
            listeners = ArrayList(initListeners)
            initListeners.clear()
        }
        if (error == null) log("Initialized") else warning("Initialization failed: $error")
        for (listener in listeners) {
            CASHandler.post { listener.onMediationInitialized(this) }
        }
    }

    fun log(message: String) {
        // Debug lines appear only in debug mode. Warnings always print.
        if (SdkServices.debugMode) Log.println(Log.DEBUG, "CAS.AI", "[$net] $message")
    }

    fun warning(message: String) {
        Log.println(Log.WARN, "CAS.AI", "[$net] $message")
    }
}
