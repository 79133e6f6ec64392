/*
 * Provides an app-open ad that connects itself to a mediation adapter on first use. The first
 * loadAd stores the context and callback, then posts initializeAdapters, which looks up an adapter
 * and initializes it with this object as listener. onMediationInitialized resolves the ad unit ID,
 * creates the AppOpenAdAdapter and starts the pending load on the main thread. Later loads go
 * straight to the stored adapter. Show, click, close and paid events come back from the adapter
 * and are forwarded to contentCallback, and each paid impression is also reported to SdkServices.
 */
package com.velvovik.internal.impl

import android.app.Activity
import android.content.Context
import android.util.Log
import com.velvovik.internal.Loggable
import com.velvovik.internal.AdErrors
import com.velvovik.internal.AdUnitResolver
import com.velvovik.internal.bidding.BiddingLog
import com.velvovik.internal.consent.ConsentLog
import com.velvovik.internal.content.AdImpression
import com.velvovik.internal.services.ManifestChecker
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.AppOpenAdAdapter
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInitListener
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.CASAppOpen
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.MediationManager

internal class AppOpenAdImpl(override val managerId: String) : CASAppOpen(),
    MediationInitListener, AdPaidCallback, Loggable {

    var mediationManager: MediationManager? = null
    /**
     * Null until onMediationInitialized succeeds. Whether it is set decides if loadAd loads
     * directly or starts initialization.
     */
    private var appOpenAdapter: AppOpenAdAdapter? = null
    /**
     * Callback of a load waiting for initialization. It is cleared once handed to the adapter or
     * failed, so it is used at most once.
     */
    private var loadCallback: LoadAdCallback? = null

    /**
     * Held only between the first loadAd and onMediationInitialized, which clears it.
     */
    private var context: Context? = null
    private var immersiveMode = false

    override fun isAdAvailable(): Boolean {
        return appOpenAdapter?.isAdAvailable() ?: false
    }

    override fun loadAd(context: Context, callback: LoadAdCallback?) {
        this.context = context
        val adapter = appOpenAdapter
        if (adapter != null) {
            if (SdkServices.isDebugMode) {
                BiddingLog.v("AppOpenAd", ": Begin load adapter ad", Log.DEBUG, "")
            }
            adapter.loadAd(context, false, callback)
            loadCallback = null
        } else {
            // Each call before initialization finishes posts another initialization, and the newer
            // callback replaces the older one.
            loadCallback = callback
            CASHandler.post {
                initializeAdapters(context, this)
            }
        }
    }

    override fun loadAd(context: Context, cacheOnly: Boolean, callback: LoadAdCallback?) {
        // cacheOnly is ignored; both overloads behave the same.
        loadAd(context, callback)
    }

    override var contentCallback: AdCallback? = null

    override fun setImmersiveMode(value: Boolean) {
        immersiveMode = value
    }

    override fun show(activity: Activity) {
        val adapter = appOpenAdapter
        if (adapter != null && adapter.isAdAvailable()) {
            // If the owning manager reports a fullscreen ad already visible, the show fails
            // instead of overlapping it.
            if (mediationManager?.isFullscreenAdVisible == true) {
                onShowFailed(AdErrors.create(2002))
                return
            } else if (SdkServices.isDebugMode) {
                BiddingLog.v("AppOpenAd", ": Begin show adapter ad", Log.DEBUG, "")
            }

            // Passes this object as the listener, so events return through onShown, onClicked,
            // onClosed and onAdRevenuePaid.
            adapter.show(activity, this, immersiveMode)
        } else {
            onShowFailed(AdErrors.create(1001))
        }
    }

    override fun onMediationInitialized(wrapper: MediationAdapter) {
        // Falls back to the SDK context when no loadAd context is pending.
        val context = context ?: SdkServices.contextProvider.getContext()
        this.context = null
        val manager = mediationManager as? CASMediationManager
            ?: SdkServices.managers[managerId]?.get()
        // Without a manager instance, a cached resolution for this manager's key is tried before
        // fetching one. With a manager, its remote config supplies the ID.
        var adUnitId: String? = when {
            managerId == "demo" -> ""
            manager != null && SdkServices.isLocalAdUnitSet() -> ""
            manager == null -> {
                val key = AdErrors.cacheKey(AppOpenManager(managerId))
                (AdUnitResolver.findCached(context, key) ?: run {
                    AdUnitResolver.fetch(context, key)
                })?.adUnitId
            }
            else -> manager.remoteConfig.adUnitId
        }

        // The ID must be non-empty and contain '/'. Otherwise the pending load fails and no
        // adapter is created.
        if (adUnitId.isNullOrEmpty() || '/' !in adUnitId) {
            Log.println(Log.WARN, "", "AppOpenAd: Invalid AdUnit ID $adUnitId")
            notifyLoadFailed(AdError(6))
            return
        }
        if (!wrapper.isInitialized) {
            Log.println(Log.WARN, "", "AppOpenAd: Adapter initialization failed")
            notifyLoadFailed(AdError(0))
            return
        }

        val adapter = wrapper.initAppOpenAd(adUnitId, this)
        if (adapter == null) {
            Log.println(Log.WARN, "", "AppOpenAd: Adapter not supported required format")
            notifyLoadFailed(AdError(0))
            return
        } else if (SdkServices.isDebugMode) {
            Log.println(Log.DEBUG, "", "AppOpenAd: Adapter initialized")
        }
        appOpenAdapter = adapter
        // Runs on the main thread with whatever callback is pending at that moment, then clears
        // it.
        CASHandler.main {
            if (SdkServices.isDebugMode) {
                BiddingLog.v("AppOpenAd", ": Begin load adapter ad", Log.DEBUG, "")
            }
            adapter.loadAd(context, false, loadCallback)
            loadCallback = null
        }
    }

    private fun notifyLoadFailed(error: AdError) {
        // The callback is copied and cleared before posting, so it fires at most once even if
        // another failure follows.
        val callback = loadCallback
        if (callback != null) {
            loadCallback = null
            CASHandler.main {
                callback.onAdFailedToLoad(error)
            }
        }
    }

    override fun onShowFailed(message: String) {
        ConsentLog.log("AppOpenAd", ": ", message, Log.ERROR, "")
        contentCallback?.onShowFailed(message)
    }

    override fun onShown(ad: AdStatusHandler) {
        contentCallback?.onShown(ad)
    }

    override fun onClicked() {
        contentCallback?.onClicked()
    }

    override fun onClosed() {
        contentCallback?.onClosed()
    }

    override fun onAdRevenuePaid(ad: AdStatusHandler) {
        // Dividing cpm by 1000 gives the value of this single impression; for example, a cpm of
        // 2.5 becomes 0.0025.
        val impression = AdImpression(
            ad.adType,
            ad.network,
            ad.identifier,
            ad.creativeIdentifier,
            ad.priceAccuracy,
            ad.cpm / 1000.0
        )
        SdkServices.trackImpression(impression, "AppOpen")
        (contentCallback as? AdPaidCallback)?.onAdRevenuePaid(impression)
    }

    override fun getLogTag(): String = "AppOpenAd"

    companion object {

        private fun initializeAdapters(context: Context, appOpenAd: AppOpenAdImpl) {
            // The caller's context is used only when no SDK context is linked yet.
            if (SdkServices.contextLink == null) {
                SdkServices.setContext(SdkServices.wrapContext(context))
            }

            ManifestChecker.verify(
                ManifestChecker.loadInfo(SdkServices.contextProvider.getContext()),
                64
            )

            val adapter = SdkServices.adapterRegistry.findAdapter("")
            // Initialization completes asynchronously through onMediationInitialized. If no
            // adapter is found, the pending load fails right away.
            if (adapter != null) {
                adapter.initialize(appOpenAd)
            } else {
                Log.println(Log.WARN, "", "AppOpenAd: Google Ads adapter not integrated")
                appOpenAd.notifyLoadFailed(AdError(6))
            }
        }
    }
}
