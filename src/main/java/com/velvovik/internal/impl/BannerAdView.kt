package com.velvovik.internal.impl

import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import com.velvovik.internal.content.BannerRefreshController
import com.velvovik.internal.mediation.MediationController
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

/**
 * A banner of one size from a manager. loadAd places the best banner of the size's queue and a
 * new one replaces it every refreshInterval seconds; pause and resume hold the refresh.
 */
class BannerAdView(context: Context, val manager: MediationManager?, val size: AdSize) : FrameLayout(context) {

    interface AdViewListener {
        fun onAdViewLoaded(view: BannerAdView) {}
        fun onAdViewFailed(view: BannerAdView, error: AdError) {}
        fun onAdViewClicked(view: BannerAdView) {}
        fun onAdViewPresented(view: BannerAdView, info: AdStatusHandler) {}
    }

    var adListener: AdViewListener? = null
    /**
     * This is read once at construction. Later changes to the global setting do not reach an
     * existing view.
     */
    var refreshInterval = CAS.settings.bannerRefreshInterval
    var isAutoloadEnabled = true

    /**
     * True while a load asked by this view is not answered.
     */
    var inLoadedState = false
        private set

    private var refresh: BannerRefreshController? = null

    fun loadAd() = tryLoadAd()

    fun tryLoadAd() {
        // Only the SDK's own manager can load. Any other manager, or none, fails at once with 1002
        // and never marks a load in progress.
        val owner = manager as? CASMediationManager
        if (owner == null) {
            onAdContentNotReady(AdError(1002))
            return
        }
        // This is set before posting, so the load shows as pending even before the task runs.
        inLoadedState = true
        CASHandler.post(ManagerTask(owner, 11, this, refresh))
    }

    /**
     * The queue calls from the SDK's thread; the ad view is placed on the UI thread.
     */
    internal fun onAdContentReady(agent: MediationAgent, controller: MediationController) {
        // Views may only be touched on the main thread, so the call re-posts itself there and
        // returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            CASHandler.main { onAdContentReady(agent, controller) }
            return
        }
        inLoadedState = false
        val current = refresh
        // The same agent again means a refresh of the shown banner. It is shown again and the
        // listener hears of no new load.
        if (current != null && current.agent === agent) {
            current.showInContainer(this)
            return
        }
        // A different agent replaces the old one. The old one is released from this view first, so
        // two controllers never hold the container.
        current?.release(this)
        val next = BannerRefreshController(agent as MediationBannerAgent, controller)
        // The reference is weak, so the controller does not keep a dropped view alive.
        next.containerHolder.containerRef = WeakReference(this)
        refresh = next
        next.showInContainer(this)
        adListener?.onAdViewLoaded(this)
    }

    fun onAdContentNotReady(error: AdError) {
        inLoadedState = false
        adListener?.onAdViewFailed(this, error)
    }

    /**
     * Drops the shown ad; with autoload on, a failed one is replaced by a new load.
     */
    fun destroyAdViewAndCallError(code: Int, notify: Boolean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            CASHandler.main { destroyAdViewAndCallError(code, notify) }
            return
        }
        refresh?.release(this)
        refresh = null
        if (notify) adListener?.onAdViewFailed(this, AdError(code))
        // Error 1002 never starts a new load. After destroy, autoload is off, so a released view
        // stays empty.
        if (isAutoloadEnabled && code != 1002) tryLoadAd()
    }

    fun pause() {
        // Both the refresh flag and the agent itself are paused. resume undoes both in the same
        // order.
        refresh?.agent?.let {
            it.refreshPaused.set(true)
            it.pause()
        }
    }

    fun resume() {
        refresh?.agent?.let {
            it.refreshPaused.set(false)
            it.resume()
        }
    }

    fun destroy() {
        // Autoload goes off first, so a later failure report cannot load into a destroyed view.
        isAutoloadEnabled = false
        refresh?.release(this)
        refresh = null
    }
}
