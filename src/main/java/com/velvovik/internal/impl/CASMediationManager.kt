/*
 * Implements the public mediation manager on top of a bit mask of enabled ad types, an
 * interstitial and a rewarded MediationController, and a map of banner queues keyed by AdSize.
 * Most user calls are not run in place: they are wrapped in ManagerTask objects with a numeric
 * code and handed to CASHandler for the SDK thread. Construction registers the manager with
 * SdkServices and posts the setup task. Server data arrives through applyRemoteConfig, which
 * pushes values into the shared targeting, settings, analytics, privacy and consent services and
 * then calls completeInitialization. That method raises adapter floors, starts early adapters,
 * rebuilds every controller against the new config and then notifies initialization listeners on
 * the main thread.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.util.Log

import com.velvovik.internal.AdErrors
import com.velvovik.internal.ErrorLog
import com.velvovik.internal.RemoteData
import com.velvovik.internal.content.ContentDelay
import com.velvovik.internal.content.ContentSettings
import com.velvovik.internal.mediation.BannerMediationQueue
import com.velvovik.internal.mediation.MediationController
import com.velvovik.internal.services.AdaptersManager
import com.velvovik.internal.services.ManifestChecker
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.MediationInternalEvents
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.InitializationListener
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS

import java.lang.ref.WeakReference
import java.util.Locale

import kotlin.math.max

internal class CASMediationManager(builder: ManagerBuilderImpl) : MediationManager,
    MediationInternalEvents {

    /**
     * Bit mask of ad types the user allowed; bit 2 gates interstitial and bit 4 gates rewarded in
     * the checks below, and show calls fail through the callback when their bit is clear.
     */
    var enabledAdTypes = builder.enabledAdTypes
    /**
     * Last initialization error message; applyRemoteConfig compares against it so the same error
     * is not applied twice, and it is passed out in InitialConfiguration.
     */
    var initError: String? = null

    /**
     * The completion listener from the builder, if any, is subscribed at construction, so it
     * exists before the first initialization result can be posted.
     */
    val initEvent = CASEvent<InitializationListener>()
        .apply { builder.completionListener?.let { add(it) } }

    override val managerID: String = builder.casId

    override fun getOnAdLoadEvent(): CASEvent<Any> {
        return adLoadEvent
    }

    val adLoadEvent = CASEvent<Any>()

    /**
     * Written at the end of completeInitialization and read from other threads, so it is volatile.
     */
    @Volatile
    var initialized = false
    /**
     * Replaced or merged by applyRemoteConfig; the controllers below are built with this first
     * instance and only get the new one when completeInitialization recreates them.
     */
    var remoteConfig = RemoteData()

    var interstitialMediation = MediationController(
        AdType.Interstitial,
        remoteConfig,
        FloatArray(0),
        null
    ).also { it.setManager(this) }
    var rewardedMediation = MediationController(
        AdType.Rewarded,
        remoteConfig,
        FloatArray(0),
        null
    ).also { it.setManager(this) }

    internal var lastPageAdContent: LastPageAdContent? = null

    var bannerMediations = HashMap<AdSize, BannerMediationQueue>()

    override val isFullscreenAdVisible: Boolean
        get() {
            // A non-null current ContentSettings means a fullscreen show is in progress.
            return ContentSettings.current != null
        }

    override val isInterstitialReady: Boolean
        get() {
            // Ready only when the interstitial bit is set, no restart delay remains (a value below
            // 1), and the controller reports loaded content.
            return enabledAdTypes and 2 == 2
                    && ContentDelay.getRestartDelay() < 1
                    && interstitialMediation.hasContent(this)
        }

    override val isDemoAdMode: Boolean
        get() = SdkServices.isTestAdMode()

    init {
        // Registration comes before the setup task is posted, so SdkServices already knows this
        // manager when the task runs.
        SdkServices.addManager(this)
        CASHandler.post(ManagerTask(this, 1, builder, 4))
    }

    override fun isEnabled(type: AdType): Boolean {
        val flag = type.toFlag()
        return enabledAdTypes and flag == flag
    }

    override fun setEnabled(type: AdType, value: Boolean) {
        if (SdkServices.debugMode) {
            Log.v("CAS.AI", "Set enabled processing by user of type $type to $value")
        }
        // The mask is not changed here; the change is applied later by task code 7 on the SDK
        // thread, so isEnabled can still return the old value right after this call.
        CASHandler.runOnSdkThread(ManagerTask(this, 7, type, value))
    }

    override fun getLastPageAdContent(): LastPageAdContent? {
        return lastPageAdContent
    }

    override fun setLastPageAdContent(content: LastPageAdContent?) {
        // Content with an empty destination URL is rejected, and that also clears any content set
        // before; passing null clears it too.
        lastPageAdContent = if (content != null && content.destinationURL.isEmpty()) {
            Log.e(
                "CAS.AI", "Last Page Ad should always have a non-empty " +
                        "destination URL. Please fill ad fields and " +
                        "try again to apply the content."
            )
            null
        } else {
            content
        }
    }

    override fun setHandler(
        handler: MediationInternalEvents.Handler?,
        type: AdType,
        size: AdSize
    ) {
        (when (type) {
            AdType.Interstitial -> interstitialMediation
            AdType.Rewarded -> rewardedMediation
            AdType.Banner -> bannerMediations[size]
            else -> null
        })?.let {
            // Only a weak reference is stored, so the manager does not keep the handler alive;
            // null clears it, and an unsupported type or a banner size with no queue is ignored.
            it.eventsRef.handlerRef = if (handler != null) WeakReference(handler) else null
        }
    }

    override fun getData(
        type: AdType, fromBidding: Boolean, size: AdSize
    ): List<Float>? = (when (type) {
        AdType.Interstitial -> interstitialMediation
        AdType.Rewarded -> rewardedMediation
        AdType.Banner -> bannerMediations[size]
        else -> null
    })?.run {
        // Returns the CPM of each unit as a Float from either the bidding or the waterfall
        // manager; the result is null for an unsupported type or an unregistered banner size.
        if (fromBidding) biddingManager.units.map { it.cpm.toFloat() } else waterfallManager.units.map { it.cpm.toFloat() }
    }?.toList()

    override fun disableAppReturnAds() {
        CASHandler.runOnSdkThread(ManagerTask(this, 17, null, 6))
    }

    override fun enableAppReturnAds(callback: AdCallback) {
        CASHandler.runOnSdkThread(ManagerTask(this, 16, callback, 4))
    }

    override fun skipNextAppReturnAds() {
        CASHandler.runOnSdkThread(ManagerTask(this, 18, null, 6))
    }

    override fun loadInterstitial() {
        CASHandler.runOnSdkThread(ManagerTask(this, 2, null, 6))
    }

    override fun loadRewardedAd() {
        CASHandler.runOnSdkThread(ManagerTask(this, 3, null, 6))
    }

    override fun isRewardedAdReady(): Boolean {
        // Rewarded bit 4 must be set; then either rewarded content is loaded or, when the setting
        // allows it, loaded interstitial content counts instead.
        return enabledAdTypes and 4 == 4
                && (rewardedMediation.hasContent(this)
                || (CAS.settings.allowInterstitialAdsWhenVideoCostAreLower
                && interstitialMediation.hasContent(this)))
    }

    override fun showInterstitial(activity: Activity, callback: AdCallback?) {
        presentInterstitial(0, activity, callback)
    }

    override fun showRewardedAd(activity: Activity, callback: AdCallback?) {
        // Unlike presentInterstitial, no restart delay is checked here.
        if (enabledAdTypes and 4 == 4) {
            val config = ContentSettings(rewardedMediation, callback)
            // Showing is posted rather than run on the SDK thread, with the activity passed along
            // in the task.
            CASHandler.post(ManagerTask(this, 4, config, activity))
        } else {
            callback?.onShowFailed(AdErrors.createError(1002))
        }
    }

    /**
     * showMode is stored in the ContentSettings, so the show task can tell this call apart from a
     * plain showInterstitial, which passes 0.
     */
    fun presentInterstitial(showMode: Int, activity: Activity, callback: AdCallback?) {
        if (enabledAdTypes and 2 == 2) {
            val restartDelay = ContentDelay.getRestartDelay()
            // A pending restart delay fails the show at once with error 2001 instead of queueing
            // it.
            if (restartDelay > 0) {
                if (SdkServices.debugMode) {
                    Log.d("CAS.AI", "Interstitial ad will be available in ${restartDelay / 1000} seconds")
                }
                callback?.onShowFailed(AdErrors.createError(2001))
                return
            }
            val config = ContentSettings(interstitialMediation, callback)
            config.showMode = showMode
            CASHandler.post(ManagerTask(this, 4, config, activity))
        } else {
            callback?.onShowFailed(AdErrors.createError(1002))
        }
    }

    fun createInitialConfiguration(): InitialConfiguration {
        val privacy = SdkServices.privacy
        // Consent counts as required only when the state is not 1, the consent flow platform is 3,
        // and either the policy is "ccpa" or GDPR applies.
        val isConsentRequired = privacy.consentState != 1
                && SdkServices.consentFlow.currentPlatform == 3 &&
                (privacy.policy == "ccpa"
                        || privacy.isAppliesGDPR())
        return InitialConfiguration(
            initError,
            this,
            remoteConfig.countryCode,
            isConsentRequired
        )
    }

    fun applyRemoteConfig(remoteConfig: RemoteData?, errorMessage: String?) {
        // Skip when the same message was already applied
        if (errorMessage != null && errorMessage == initError)
            return

        // A null message also lands here, which clears any earlier error.
        initError = errorMessage
        if (remoteConfig != null) {
            if (SdkServices.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "Initialization: apply new remote configuration"
                )
            }
            // In test ad mode the server data is merged into the local config instead of replacing
            // it.
            if (SdkServices.isTestAdMode())
                this.remoteConfig.merge(remoteConfig)
            else
                this.remoteConfig = remoteConfig
        } else if (errorMessage == "Connection failed") {
            if (initEvent.root != null) {
                CASHandler.callOnMain(0L, ManagerTask(this, 15, null, 6))
            }
            return
        }
        val remote = this.remoteConfig
        // Zero or negative values keep the current SDK option.
        if (remote.sdkOption > 0) {
            SdkServices.sdkOption = remote.sdkOption
        }
        SdkServices.targeting.let {
            val ipAddress = remote.ipAddress
            if (ipAddress != null) {
                // A colon marks an IPv6 form; anything else is treated as IPv4.
                if (ipAddress.contains(':'))
                    it.ipv6 = ipAddress
                else
                    it.ipv4 = ipAddress
            }
            val countryISO3 = remote.countryIso3
            if (countryISO3 != null)
                it.countryIso3 = countryISO3
            else {
                val countryISO2 = remote.countryCode
                if (!countryISO2.isNullOrEmpty()) {
                    var derivedISO3: String? = null
                    try {
                        // When only a two-letter code is sent, the three-letter code is derived
                        // from a Locale; if that throws, the error is reported and countryIso3 is
                        // set to null.
                        derivedISO3 = Locale("en", countryISO2).isO3Country
                    } catch (e: Throwable) {
                        ErrorLog.report(e, "Convert Country ISO code 2 to 3: ", "CAS.AI", e)
                    }
                    it.countryIso3 = derivedISO3
                }
            }
            val consentCountry = remote.consentCountry
            if (consentCountry != null) {
                it.consentCountry = consentCountry
            }
            val affiliation = remote.affiliation
            if (affiliation != null) {
                it.affiliation = affiliation
            }
            val storeID = remote.storeId
            if (storeID != null) {
                it.storeId = storeID
            }
            val keywords = remote.keywords
            if (keywords != null) {
                // Keywords, categories and segments are added to the existing sets, which are
                // created when missing, so server values add to local ones and duplicates
                // collapse.
                if (it.keywords == null) {
                    it.keywords = HashSet()
                }
                it.keywords?.addAll(keywords)
            }
            val categories = remote.categories
            if (categories != null) {
                if (it.categories == null) {
                    it.categories = HashSet()
                }
                it.categories?.addAll(categories)
            }
            val segments = remote.segments
            if (segments != null) {
                if (it.segments == null) {
                    it.segments = HashSet()
                }
                it.segments?.addAll(segments)
            }
            // The address is only resolved locally when neither the server nor earlier code
            // supplied one.
            if (it.ipv4 == null && it.ipv6 == null) {
                it.resolveAddress()
            }
        }
        (CAS.settings as AdsSettingsImpl).applyRemoteSettings(remote)

        SdkServices.analytics.let {
            // Mode 4 is the only local mode the server may replace; in test ad mode bit 8 is
            // added, so a remote mode of 1 becomes 9.
            if (it.mode == 4) {
                it.mode = remote.analyticsMode
                if (SdkServices.isTestAdMode()) {
                    it.mode = it.mode or 8
                }
            }
            // For example, 25 percent gives a threshold of 0.75; values outside 0..100 keep the
            // old threshold.
            if (remote.analyticsPercent in 0..100) {
                it.threshold = 1 - remote.analyticsPercent / 100f
            }
            val tenjinApi = remote.tenjinKey
            if (tenjinApi != null)
                it.tenjin?.apiKey = tenjinApi
            it.refresh()
        }
        SdkServices.privacy.let {
            val policy = remote.privacyPolicy
            if (policy != null) {
                if (SdkServices.debugMode) {
                    Log.d("CAS.AI", "Server apply privacy policy: $policy")
                }
                it.policy = policy
            }
            val flags = remote.consentFlags
            // Server flags only fill states that are still 0: bit 1 says a consent value is
            // present and bit 2 picks 1 over 2, so flags 3 give 1 and flags 1 give 2. Bits 4 and 8
            // do the same for opt-out.
            if (it.consentState == 0 && flags and 1 == 1) {
                it.consentState = if (flags and 2 == 2) 1 else 2
            }
            if (it.optOutState == 0 && flags and 4 == 4) {
                it.optOutState = if (flags and 8 == 8) 1 else 2
            }
        }
        SdkServices.consentFlow.applyConfig(remote)

        completeInitialization()
    }

    fun completeInitialization() {
        // If SdkServices accepts the deferred task (code 19), initialization stops here for now.
        if (SdkServices.deferTask(ManagerTask(this, 19, null, 6))) return

        if (SdkServices.isTestAdMode()) {
            Log.println(
                Log.ERROR, "CAS.AI", "Initialization [${CAS.getSDKVersion()}] " +
                        "complete in TEST AD MODE for enabled placements: ${enabledAdTypes.toString(2)}" +
                        "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" +
                        "\nMake sure you replace these test ad mode to FALSE before publishing your app." +
                        "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
            )
        } else {
            Log.println(
                Log.DEBUG, "CAS.AI",
                "Initialization [${CAS.getSDKVersion()}] " +
                        "complete with id: $managerID for enabled placements: ${enabledAdTypes.toString(2)}" +
                        " in ${remoteConfig.countryCode}"
            )
        }

        val remote = remoteConfig
        // The config is marked applied before adapters and controllers read it.
        remote.applied = true

        var idx = 0
        val adapters = SdkServices.adapters
        for (config in remote.networks) {
            // The index advances for every network, including ones with no adapter, so floor
            // arrays are read by position in remote.networks.
            val id = idx++
            val adapter = adapters.findAdapter(config.net) ?: continue
            for (adType in 0..2) {
                val ecpmCache = when (adType) {
                    0 -> remote.bannerFloors
                    1 -> remote.interstitialFloors
                    2 -> remote.rewardedFloors
                    else -> null
                }
                // The adapter keeps the higher of its current floor and the server floor: a
                // current 1.5 and a remote 0.8 leave 1.5. A missing array or an index past its end
                // leaves the floor as it was.
                if (ecpmCache != null && id < ecpmCache.size) {
                    adapter.adTypeECPM[adType] = max(
                        ecpmCache[id],
                        adapter.adTypeECPM[adType]
                    )
                }
            }
            // Settings are applied to each matched adapter before the early-init pass below, so
            // those adapters start with the new settings.
            AdaptersManager.tryApplySettings(config, remote, adapter)
        }

        for (adapter in adapters.adapterMap.values) {
            if (adapter != null && adapter.isEarlyInit()) {
                adapter.initialize()
            }
        }

        initialized = true

        // Each banner queue is cloned with the new config into a fresh map, and the map is swapped
        // in whole once it is built.
        val cloneAllBanners = HashMap<AdSize, BannerMediationQueue>(bannerMediations.size)
        var manifestFlags = 0
        for ((size, value) in bannerMediations) {
            // The flags of every registered size are ORed together, and the manifest is checked
            // once, only if at least one banner size exists.
            manifestFlags = manifestFlags or AdErrors.sizeFlag(size)
            cloneAllBanners[size] = value.cloneWithData(remote, remote.bannerFloors)
        }
        bannerMediations = cloneAllBanners
        if (manifestFlags != 0) {
            ManifestChecker.checkFlags(
                ManifestChecker.loadManifest(SdkServices.contextService.context),
                manifestFlags
            )
        }

        interstitialMediation = interstitialMediation.recreate(
            remote,
            remote.interstitialFloors
        )
        rewardedMediation = rewardedMediation.recreate(
            remote,
            remote.rewardedFloors
        )

        // Network configs are freed only after every adapter and controller has been given them.
        for (config in remote.networks) {
            config.freeMemory()
        }

        // Listeners are notified on the main thread only if at least one is subscribed.
        if (initEvent.root != null) {
            CASHandler.callOnMain(0L, ManagerTask(this, 15, null, 6))
        }
    }
}
