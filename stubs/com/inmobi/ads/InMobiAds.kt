/*
 * Stand-in for InMobi's ads SDK (com.inmobi.ads), which is not served here: only what the InMobi
 * agents call. A placement id above 0 fills, 0 (an empty id) fails with REQUEST_INVALID. The bid
 * of a placement is taken from its id: its last four digits are the price in US cents of CPM.
 * Callbacks come on the main thread; the banner is a plain View.
 */
package com.inmobi.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.inmobi.ads.listeners.BannerAdEventListener
import com.inmobi.ads.listeners.InterstitialAdEventListener
import org.json.JSONObject

class AdMetaInfo(val creativeID: String?, val bid: Double, val bidInfo: JSONObject)

class InMobiAdRequestStatus(val statusCode: StatusCode, val message: String? = null) {

    enum class StatusCode {
        NO_ERROR, NO_FILL, NETWORK_UNREACHABLE, REQUEST_TIMED_OUT, LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING,
        GET_SIGNALS_CALLED_WHILE_LOADING, REPETITIVE_LOAD, EARLY_REFRESH_REQUEST, REQUEST_INVALID,
        MISSING_REQUIRED_DEPENDENCIES, MONETIZATION_DISABLED, CONFIGURATION_ERROR
    }
}

/**
 * Fetches a placement's ad (the bid) with preload, then loads it; each step answers on the main
 * thread through fetched or loaded with the ad's info, or null and the error.
 */
class PreloadManager internal constructor(
    private val placementId: Long,
    private val fetched: (AdMetaInfo?, InMobiAdRequestStatus) -> Unit,
    private val loaded: (AdMetaInfo?, InMobiAdRequestStatus) -> Unit
) {
    internal var info: AdMetaInfo? = null

    private val status: InMobiAdRequestStatus
        get() = if (info != null) InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_ERROR)
        else InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Invalid placement id: $placementId")

    private fun fetch() {
        if (placementId <= 0) return
        // Placement 1234567890 bids 7890 / 100 = 78.9 here; InMobi's bid comes from its server.
        val price = placementId % 10000 / 100.0
        info = AdMetaInfo("creative-$placementId", price, JSONObject().put("placementId", placementId).put("bid", price))
    }

    fun preload() {
        main.post {
            fetch()
            fetched(info, status)
        }
    }

    fun load() {
        main.post {
            if (info == null) fetch()
            loaded(info, status)
        }
    }

    internal companion object {
        val main = Handler(Looper.getMainLooper())
    }
}

class InMobiBanner(context: Context, placementId: Long) : FrameLayout(context) {

    enum class AnimationType { ANIMATION_OFF }

    private var listener: BannerAdEventListener? = null

    val preloadManager = PreloadManager(placementId, { info, status ->
        if (info != null) listener?.onAdFetchSuccessful(this, info) else listener?.onAdFetchFailed(this, status)
    }, { info, status ->
        if (info != null) listener?.onAdLoadSucceeded(this, info) else listener?.onAdLoadFailed(this, status)
    })

    fun setExtras(extras: Map<String, String?>?) {
    }

    /**
     * Ignored here, so the banner never refreshes; InMobi's banner refreshes itself when enabled.
     */
    fun setEnableAutoRefresh(enabled: Boolean) {
    }

    fun setAnimationType(type: AnimationType) {
    }

    fun setListener(listener: BannerAdEventListener) {
        this.listener = listener
    }

    fun load() = preloadManager.load()

    fun destroy() {
        listener = null
        preloadManager.info = null
    }
}

class InMobiInterstitial(context: Context, placementId: Long, private val listener: InterstitialAdEventListener) {

    private var shown = false

    val preloadManager = PreloadManager(placementId, { info, status ->
        if (info != null) listener.onAdFetchSuccessful(this, info) else listener.onAdFetchFailed(this, status)
    }, { info, status ->
        shown = false
        if (info != null) listener.onAdLoadSucceeded(this, info) else listener.onAdLoadFailed(this, status)
    })

    val isReady: Boolean
        get() = preloadManager.info != null && !shown

    fun setExtras(extras: Map<String, String?>?) {
    }

    fun load() = preloadManager.load()

    /**
     * Displays the ad, which the user then dismisses; an ad that is not ready fails to display.
     */
    fun show() {
        val info = preloadManager.info
        PreloadManager.main.post {
            if (info == null || shown) {
                listener.onAdDisplayFailed(this)
            } else {
                shown = true
                listener.onAdDisplayed(this, info)
                // Dismissed at once here; InMobi waits for the user to close the ad.
                listener.onAdDismissed(this)
            }
        }
    }
}
