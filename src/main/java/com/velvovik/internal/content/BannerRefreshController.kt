/*
 * Controls one banner agent's view inside a BannerAdView and runs its refresh check.
 * showInContainer attaches the view, records the first show and starts the loop by posting this
 * job to CASHandler. hideAds and cancel stop the loop, and release also drops the container
 * reference and releases the agent on the handler. Each run call counts one tick, and once
 * refreshCount reaches the container's refreshInterval, run stops the loop and asks the container
 * to load a new ad. refreshActive is flipped with getAndSet on every start and stop path, so the
 * job is posted at most once per activation.
 */
package com.velvovik.internal.content

import android.os.Handler
import android.util.Log
import android.view.View
import com.velvovik.internal.AdErrors
import com.velvovik.internal.ContainerHolder
import com.velvovik.internal.impl.BannerAdView
import com.velvovik.internal.mediation.MediationController
import com.velvovik.internal.mediation.RefreshJob
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.velvovik.sdk.nativead.CASNativeView
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The agent's content and load listeners and the base callback all point at this object, so it
 * receives the agent's events itself.
 */
internal class BannerRefreshController(
    val agent: MediationBannerAgent,
    controller: MediationController
) : AdContentBase(controller, null), AdPaidCallback, CASJob, RefreshJob {

    /**
     * Holds the container reference. It starts empty, and run treats a missing container as lost.
     */
    val containerHolder = ContainerHolder(null)
    /**
     * True while the refresh job is scheduled. Only the caller that flips it gets to log, post or
     * release.
     */
    val refreshActive = AtomicBoolean(false)

    override var thread: Handler? = null
    /**
     * Incremented by run and reset when a new load starts. hideAds also reads it for its own load
     * test.
     */
    @Volatile
    var refreshCount: Int = 0

    init {
        agent.setContentListener(this)
        agent.setLoadListener(this)
        setCallback(this)
    }

    // Refresh

    override fun isActive(): Boolean {
        return refreshActive.get()
    }

    override fun cancel() {
        // getAndSet makes cancel idempotent: only the call that turns the flag off logs and
        // removes pending callbacks.
        if (refreshActive.getAndSet(false)) {
            agent.log("Refresh loop canceled", true)
            thread?.removeCallbacks(this)
            thread = null
        }
    }

    override fun run() {
        // When the container is gone, the agent is released only if the loop was still active, so
        // this happens once.
        val container = containerHolder.containerRef?.get() as? BannerAdView
        if (container == null) {
            if (refreshActive.getAndSet(false)) {
                agent.log("Ad banner container lost")
                AdErrors.releaseAgent(agent)
            }
            return
        }
        // While the SDK is disabled the tick is skipped but the loop stays active.
        if (SdkServices.isDisabled)
            return
        val bannerManager = container.manager
        // A banner manager with banners disabled destroys the view with error 1002 and ends the
        // loop.
        if (bannerManager != null && !bannerManager.isEnabled(AdType.Banner)) {
            agent.log("Refresh ad job canceled: Banner manager is disabled")
            container.destroyAdViewAndCallError(1002, true)
            refreshActive.set(false)
            return
        }
        // Paused ticks return before counting, so paused time does not count toward the interval.
        if (agent.refreshPaused.get())
            return

        // Example: refreshInterval 3 returns on ticks 1 and 2 and passes on tick 3. It still
        // returns if sizeId is 2, the agent is not refreshable, the container is in its loaded
        // state, or the interval is not positive.
        refreshCount++
        if (agent.sizeId == 2 ||
            !agent.refreshable ||
            container.inLoadedState ||
            container.refreshInterval <= 0 ||
            container.refreshInterval > refreshCount
        ) return

        // Load new ad
        refreshActive.set(false)
        // The count is reset before tryLoadAd, and the loop stays inactive until showInContainer
        // starts it again.
        refreshCount = 0
        container.tryLoadAd()
    }

    // AdContent

    fun hideAds(container: BannerAdView) {
        // Stopping the loop first keeps run from firing while the view is being removed.
        cancel()

        // The agent is paused only if its view is not already GONE, so hiding twice does not pause
        // twice.
        agent.view?.let { view ->
            if (view.visibility != View.GONE) {
                try {
                    agent.log("Hidden ads", true)
                    agent.pause()
                } catch (e: Throwable) {
                    agent.warning("Exception on pause: $e")
                }
                view.visibility = View.GONE
            }
        }
        try {
            container.removeAllViewsInLayout()
        } catch (e: Throwable) {
            agent.warning("Remove all child: $e")
        }
        // Uses the same interval test as run, but only for sizeId 2, which run never refreshes.
        // Such a banner starts a new load when it is hidden after enough ticks.
        if (agent.sizeId == 2 &&
            agent.refreshable &&
            !container.inLoadedState &&
            container.refreshInterval > 0 &&
            container.refreshInterval <= refreshCount
        ) {
            if (SdkServices.debugMode)
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI",
                    "BannerView${container.size}: Try load new ad on hidden"
                )
            container.tryLoadAd()
        }
    }

    fun showInContainer(container: BannerAdView) {
        try {
            val view = agent.view ?: throw NullPointerException("Ad View is Null")
            // If the view is already in this container, the call only restarts the loop if it had
            // stopped.
            if (view.parent == container) {
                if (!refreshActive.getAndSet(true)) {
                    agent.log("Refresh loop resumed", true)
                    CASHandler.post(1000, this)
                }
                return
            }

            // The view is detached from any previous parent and the container is cleared before
            // the view is added.
            AdErrors.detachFromParent(view)
            try {
                container.removeAllViews()
            } catch (e: Throwable) {
                agent.warning("Remove all child: $e")
            }

            (view as? CASNativeView)?.also { nativeView ->
                nativeView.pendingAd?.get()?.also { content ->
                    nativeView.setNativeAd(content)
                    // A pending native ad is applied once and then cleared.
                    nativeView.pendingAd = null
                }
            }

            view.visibility = View.VISIBLE
            container.addView(view)

            // Flag 1: the ad was already shown once
            if (state and 1 == 1) {
                // A repeat show only resumes the agent. The first show creates and resumes it,
                // records the show through markShown and sends the TryShow analytics event.
                agent.resume()
                agent.log("Shown ads")
            } else {
                agent.create()
                agent.resume()
                markShown(agent)

                trackAnalytics("TryShow", agent)
            }
            if (!refreshActive.getAndSet(true)) {
                agent.log("Refresh loop resumed", true)
                CASHandler.post(1000, this)
            }
        } catch (error: IllegalStateException) {
            // IllegalStateException goes to the agent as a load failure with 1001 and 1000. Other
            // errors are reported on the handler to the controller and then to onFailedToLoad,
            // which destroys the container's view.
            agent.onAdFailedToLoad(error.message, 1001, 1000)
        } catch (error: Throwable) {
            CASHandler.post {
                controller.onUnitFailed(agent, error)
                onFailedToLoad(agent)
            }
        }
    }

    /**
     * Unlike the base, this override leaves state unchanged and only tells the agent the
     * impression is complete.
     */
    override fun markClosed() {
        try {
            agent.impressionComplete()
        } catch (e: Throwable) {
            agent.warning("Impression complete: $e")
        }
    }

    // MediationListener

    override fun onClicked() {
        (containerHolder.containerRef?.get() as? BannerAdView)?.also { view ->
            view.adListener?.onAdViewClicked(view)
        }
    }

    override fun onLoaded(agent: MediationAgent) {
        // Events from any agent other than the one this object was built with are ignored.
        if (this.agent != agent) return

        // A refreshable agent that reloaded by itself is only logged. A non-refreshable one hands
        // its new content to the container through onAdContentReady.
        if (this.agent.refreshable) {
            agent.log("The ad was refreshed outside of CAS control")
        } else {
            agent.log("The ad refresh interval has been reset", true)

            try {
                (containerHolder.containerRef?.get() as? BannerAdView)?.also { container ->
                    container.onAdContentReady(agent, controller)
                }
            } catch (e: Throwable) {
                Log.e("CAS.AI", "Banner refresh: " + e.javaClass.name, e)
            }
        }
    }

    override fun onFailedToLoad(agent: MediationAgent) {
        if (this.agent != agent) return

        agent.log("The ad has ended, the next ad is loading")
        // Removing the load listener stops later load events from this agent reaching this object,
        // before the container destroys the view with 1001.
        agent.setLoadListener(null)

        (containerHolder.containerRef?.get() as? BannerAdView)?.also { container ->
            container.destroyAdViewAndCallError(1001, true)
        }
    }

    /**
     * Paid revenue is reported to the container's listener as onAdViewPresented.
     */
    override fun onAdRevenuePaid(ad: AdStatusHandler) {
        (containerHolder.containerRef?.get() as? BannerAdView)?.also { view ->
            view.adListener?.onAdViewPresented(view, ad)
        }
    }

    // Delete

    fun release(container: BannerAdView) {
        hideAds(container)

        // hideAds has already turned refreshActive off, so a run that still fires finds no
        // container and returns without releasing the agent a second time.
        containerHolder.containerRef = null
        CASHandler.post {
            AdErrors.releaseAgent(agent)
        }
    }
}
