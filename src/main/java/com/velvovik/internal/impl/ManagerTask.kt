/*
 * Carries one operation for a CASMediationManager: actionId picks the operation, and payload and
 * extra hold its arguments, cast to the type that operation expects. run() handles initialization,
 * ad loading, showing, ad-type toggling, banner queues, the return-to-app ad and completion.
 * call() handles only action 15, which notifies initialization listeners, and returns Unit for
 * every ID. An ID that neither method handles does nothing. An unchecked cast throws if the
 * payload does not match the type its action expects.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.util.Log
import com.velvovik.internal.AdErrors
import com.velvovik.internal.AdUnitResolver
import com.velvovik.internal.ConfigLoader
import com.velvovik.internal.RemoteData
import com.velvovik.internal.content.BannerRefreshController
import com.velvovik.internal.content.FullScreenContentWrapper
import com.velvovik.internal.mediation.BannerMediationQueue
import com.velvovik.internal.services.ReturnToAppAd
import com.velvovik.internal.services.ManifestChecker
import com.velvovik.internal.services.SdkServices
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import org.json.JSONObject
import java.util.concurrent.Callable

internal class ManagerTask(
    val manager: CASMediationManager,
    val actionId: Byte,
    val payload: Any? = null,
    val extra: Any? = null
) : Runnable, Callable<Any?> {

    override fun call(): Any? {
        // Notify initialization listeners
        if (actionId.toInt() == 15) {
            val initialConfig = manager.createInitialConfiguration()
            // The listeners form a linked list. next is read before each callback, and each
            // exception is logged and swallowed, so one failing listener does not stop the others
            // from being notified.
            var listener = manager.initEvent.root
            while (listener != null) {
                val next = listener.next
                try {
                    listener.value.onCASInitialized(
                        initialConfig
                    )
                } catch (err: Throwable) {
                    Log.e("CAS", "From event", err)
                }
                listener = next
            }
            // The list is kept only when the error is "Connection failed", so those listeners are
            // notified again on a later pass. Any other result clears the list so each listener is
            // notified once.
            if (initialConfig.error != "Connection failed")
                manager.initEvent.clear()
        }
        return Unit
    }

    override fun run() {
        when (actionId.toInt()) {
            // Start initialization
            1 -> {

                // Action 1 expects the builder as its payload.
                val setup = payload as ManagerBuilderImpl

                // === Initialize singletons ===
                SdkServices.initialize(setup, manager)

                val context = SdkServices.contextProvider.getContext().applicationContext
                val configKey = AdErrors.getConfigKey(manager)
                // The saved configuration is tried first, then the fallback. cachedConfig is null
                // when neither exists.
                val cachedConfig = AdUnitResolver.loadSaved(context, configKey)
                    ?: AdUnitResolver.loadFallback(context, configKey)

                // === Load remote configuration ===
                if (SdkServices.isDemoMode()) {
                    if (SdkServices.debugEnabled)
                        Log.println(
                            Log.DEBUG, "CAS.AI",
                            "Initialization [DEMO] Ad configuration applied for Test only"
                        )
                    // A metadata lookup that throws is logged and treated as missing. Null or
                    // empty test data yields a configuration built from an empty JSON object.
                    val testData = try {
                        SdkServices.metadata["testMediationData"] as String?
                    } catch (e: Throwable) {
                        Log.e("CAS.AI", "Get CAS Metadata: " + e.javaClass.name, e)
                        null
                    }
                    val config =
                        if (testData.isNullOrEmpty()) RemoteData(JSONObject())
                        else RemoteData(JSONObject(testData))
                    // A fixed placeholder app ID is set only when the test data supplies none.
                    if (config.admobAppId == null)
                        config.admobAppId = "ca-app-pub-0000000000000000~0000000000"
                    manager.remoteConfig = config
                    // The cached configuration, if there is one, is merged into the test
                    // configuration.
                    cachedConfig?.let {
                        config.mergeWith(it)
                    }
                    // The test last-page content is set only when no content is already assigned,
                    // so existing content is kept.
                    if (manager.lastPageAdContent == null) {
                        manager.lastPageAdContent = LastPageAdContent(
                            "CAS.AI Test Ad",
                            "Nice job! You're displaying test ad from CAS.AI.",
                            "https://ads.example",
                            "https://data.example/images/test_bg.jpg",
                            "https://images.example/logo.png?size=256"
                        )
                    }
                    // A demo manager ID containing '.' falls through to the remote loading below.
                    // Any other demo ID is applied immediately with no network request.
                    if (manager.managerID.contains('.')) {
                        // Continue with remote verification
                    } else {
                        manager.applyRemoteConfig(null, null)
                        return
                    }
                } else if (cachedConfig != null) {
                    manager.remoteConfig = cachedConfig
                    // A configuration marked as coming from cache is applied directly and skips
                    // the network. Otherwise it stays as the current configuration while the
                    // loader below runs.
                    if (cachedConfig.isFromCache) {
                        if (SdkServices.debugEnabled)
                            Log.println(
                                Log.DEBUG, "CAS.AI",
                                "Initialization: remote configuration applied from cache"
                            )
                        manager.applyRemoteConfig(cachedConfig, null)
                        return
                    }
                } else {
                    // With no cache, an empty configuration holds the place until the loader
                    // finishes.
                    manager.remoteConfig = RemoteData(JSONObject())
                }
                try {
                    val loader = ConfigLoader(context, manager)
                    // The framework string is built as name_version; for example,
                    // withFramework("Unity", "1.0") gives "Unity_1.0". It is null when no
                    // framework name was set.
                    val framework = setup.frameworkName?.plus('_')?.plus(setup.frameworkVersion)
                    try {
                        loader.updateData(
                            context, manager.managerID,
                            manager.enabledAdTypes, framework
                        )
                    } catch (e: Throwable) {
                        // If building the request body fails, the request is switched to a GET
                        // whose query holds the ID and its hash. If the builder is null, nothing
                        // changes and the loader still runs.
                        Log.e(
                            "CAS.AI",
                            "Initialization. Invalid request body, try create GET request: " + e.javaClass.name,
                            e
                        )
                        val managerId = manager.managerID
                        loader.httpRequest.builder?.let {
                            it.url(
                                "https://promo.example/Scr/config.php?platform=0&bundle=" + managerId +
                                        "&hash=" + ConfigLoader.createHash(managerId)
                            )
                            it.get()
                        }
                    }
                    loader.run()
                } catch (problem: Throwable) {
                    Log.e("CAS.AI", "Initialization. Invalid request body: " + problem.javaClass.name, problem)
                    // Any failure in loading applies the cached configuration, which may be null,
                    // together with the error text "Verification failed".
                    manager.applyRemoteConfig(
                        cachedConfig,
                        "Verification failed"
                    )
                }
            }
            // Load interstitial
            2 -> {
                manager.interstitialMediation.run {
                    // Every loading state other than 4 is reset to 0 before a new request is made;
                    // state 4 is left as it is.
                    if (loadingState != 4) {
                        loadingState = 0
                    }
                    requestAd()
                }
            }
            // Load rewarded
            3 -> {
                manager.rewardedMediation.run {
                    if (loadingState != 4) {
                        loadingState = 0
                    }
                    requestAd()
                }
            }
            // Show full screen content
            4 -> {
                (payload as FullScreenContentWrapper).tryShow(extra as Activity)
            }
            // Enable or disable an ad type
            7 -> {
                // Action 7 expects an AdType as the payload and a Boolean as extra.
                val type = payload as AdType
                val enable = extra as Boolean
                val typeFlag = type.toFlag()
                if (enable) {
                    // Enabling ORs the flag into the mask, saves the mask and then restarts
                    // loading for that type only.
                    manager.enabledAdTypes = manager.enabledAdTypes or typeFlag
                    ManifestChecker.saveAdTypes(
                        ManifestChecker.getStorage(SdkServices.contextProvider.getContext()),
                        manager.enabledAdTypes
                    )
                    when (typeFlag) {
                        // Banner
                        1 -> for ((_, value) in manager.bannerMediations) {
                            value.requestAd()
                        }
                        // Interstitial
                        2 -> {
                            manager.interstitialMediation.autoRequest()
                        }
                        // Rewarded
                        4 -> {
                            manager.rewardedMediation.autoRequest()
                        }
                    }
                } else {
                    // Disabling clears the bit with an and-not, so a mask of 7 with flag 2 becomes
                    // ~2 & 7 = 5. This path neither saves the mask nor cancels loads already
                    // running.
                    manager.enabledAdTypes = typeFlag.inv() and manager.enabledAdTypes
                }
            }
            // Load banner
            11 -> {
                val container = payload as CASBannerInternal
                // The refresh controller is optional; the safe cast leaves it null when extra is
                // anything else.
                val refresh = extra as? BannerRefreshController
                // One banner queue is kept per size and created on first use for that size.
                val queue = manager.bannerMediations[container.size]
                if (queue != null) {
                    queue.tryLoad(container, refresh)
                } else {
                    // Before initialization the new queue gets empty floors, and the banner size
                    // key is not saved.
                    val floors = if (manager.initialized) manager.remoteConfig.floors else FloatArray(0)
                    val newQueue = BannerMediationQueue(
                        AdType.Banner, manager.remoteConfig,
                        floors, container.size
                    )
                    newQueue.manager = manager
                    if (manager.initialized) {
                        ManifestChecker.saveBannerKey(
                            ManifestChecker.getStorage(SdkServices.contextProvider.getContext()),
                            AdErrors.getSizeKey(container.size)
                        )
                    }
                    manager.bannerMediations[container.size] = newQueue
                    newQueue.tryLoad(container, refresh)
                }
            }
            // Create Return to App ad
            16 -> {
                // Replaces any existing return-to-app ad across the whole SDK, whichever manager
                // created it.
                SdkServices.returnToAppAd =
                    ReturnToAppAd(manager, payload as AdCallback)
            }
            // Destroy Return to App ad
            17 -> {
                SdkServices.returnToAppAd?.let {
                    val owner = it.managerHolder.reference?.get()
                    // The ad is destroyed only if this manager owns it or its owner reference has
                    // been cleared. An ad owned by a different live manager is left in place.
                    if (owner == null || owner == manager) {
                        if (SdkServices.debugEnabled) {
                            Log.d("CAS.AI", "Destroy Return to App Ad")
                        }
                        SdkServices.returnToAppAd = null
                    }
                }
            }
            // Skip the next Return to App ad
            18 -> {
                SdkServices.returnToAppAd?.let {
                    // Sets the skip flag only when an ad exists; otherwise the action does
                    // nothing.
                    it.skipNextAd = true
                    if (SdkServices.debugEnabled) {
                        Log.d("CAS.AI", "The next 'Return to App' ad will be skip")
                    }
                }
            }
            // Complete initialization
            19 -> {
                manager.completeInitialization()
            }
        }
    }
}
