/*
 * Runs one show attempt of a full-screen ad and handles its outcome. tryShow finds an activity and
 * rejects overlapping or paused shows. It then tries, in order, the controller's selected agent,
 * an integration agent, a redirect from rewarded to interstitial and a last-page agent, and
 * otherwise reports why nothing was shown. presentAgent makes this instance the shared companion
 * current and the agent's content listener. onShowing, onLoadFailed and the launcher restart job
 * each check current by identity, clear shared state with reset, post callbacks through
 * AdEventDispatcher and release the agent through finishAgent.
 */
package com.velvovik.internal.content

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.velvovik.internal.AdErrors
import com.velvovik.internal.bidding.BiddingLog
import com.velvovik.internal.consent.ConsentLog
import com.velvovik.internal.integration.IntegrationAgent
import com.velvovik.internal.integration.IntegrationLoader
import com.velvovik.internal.lastpagead.LastPageAdHelper
import com.velvovik.internal.lastpagead.LastPageAgent
import com.velvovik.internal.mediation.MediationController
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASAnalytics
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

internal class ContentSettings(
    controller: MediationController,
    callback: AdCallback?
) : AdContentBase(controller, callback), FullScreenContentWrapper {

    // Agent active in present time
    var agent: MediationAgent? = null
    /**
     * Set by each tryShow. A current impression that started more than 10 s earlier can be
     * displaced by a newer one.
     */
    var showStartTime = 0L
        private set

    /**
     * Passed as the first argument to CASHandler.main in presentAgent, and copied into replacement
     * instances on a retry or a redirect.
     */
    var retryCount = 0
    var showMode = 0
    /**
     * Passed to AdErrors.cancel on every reset; nothing else here uses it.
     */
    private val contentEvent = CASEvent<Any>()

    override fun onShowing(agent: MediationAgent) {
        // Events for an impression that was already replaced or reset are ignored.
        if (this !== current) return

        val returnToAppAd = SdkServices.debugLogger
        if (returnToAppAd != null) {
            returnToAppAd.pauseUntil = System.currentTimeMillis() + 10000L
        }
        if (controller.adType == AdType.Interstitial) {
            lastInterstitialTime.set(System.currentTimeMillis())
        }

        reset()
        // Interstitials always post Completed before Closed; other types do so only when bit 4 of
        // state is set.
        if ((state and 4) == 4 || controller.adType == AdType.Interstitial) {
            agent.log("Completed")
            AdEventDispatcher(callback).post(1, Unit)
        }
        agent.log("Closed")
        trackAnalytics("Closed", agent)
        AdEventDispatcher(callback).post(2, Unit)

        finishAgent(agent)
    }

    /**
     * A null agent skips the release, but a new load is still requested unless loadingMode is 5.
     * loadingState is reset to 0 unless it is 4.
     */
    internal fun finishAgent(agent: MediationAgent?) {
        if (agent != null) {
            AdErrors.cancel(agent)
            agent.manager?.releaseAgent(agent)
        }
        if (CAS.settings.loadingMode != 5) {
            if (controller.loadingState != 4) controller.loadingState = 0
            controller.requestAd()
        }
    }

    fun reset() {
        // Clearing current keeps the next tryShow from being rejected as "Displayed", and it also
        // cancels any pending launcher restart job.
        current = null
        agent = null
        ContentSettings.restartJob?.cancel()
        ContentSettings.restartJob = null
        AdErrors.cancel(contentEvent)
    }

    override fun onLoadFailed(agent: MediationAgent, error: Throwable) {
        // state is set before the identity check, so a stale instance records the failure too.
        state = 3
        if (this !== current) return

        agent.warning("Show failed: $error")
        agent.setErrorDelay(error.message.toString(), 30, -1)
        reset()
        trackAnalytics("Fail:$error", agent)

        // Only Exceptions reach onUnitFailed. Other Throwables are still logged, and the show is
        // still retried.
        if (error is Exception) {
            controller.onUnitFailed(agent, error)
        }
        finishAgent(agent)
        // Retry from start impression processing if agent failed.
        val newSettings = ContentSettings(controller, callback)
        newSettings.retryCount = retryCount
        newSettings.tryShow(null)
    }

    override fun tryShow(activity: Activity?) {
        val manager = controller.manager ?: return
        // An activity passed in is kept in the controller's weak reference for later calls that
        // pass null.
        val activityContext = if (activity != null) {
            controller.contextRef.activity = WeakReference(activity)
            activity
        } else {
            controller.contextRef.activity?.get()
                ?: SdkServices.sessionTracker.getActivityOrNull()
        }
        ?: run {
            BiddingLog.log(controller.getAdTypeName(), ": Activity to present ads are lost", Log.ERROR, "CAS.AI")
            reportShowError(0, "NoContext")
            return
        }

        showStartTime = System.currentTimeMillis()
        // Example: a previous start at 1000 and now 12000 gives 11000 < 12000, so the old
        // impression is failed with code 0 and this one continues. Within 10 s, this call fails
        // with 2002 instead.
        current?.let { lastContent ->
            if (lastContent.showStartTime + 10000L < showStartTime) {
                ConsentLog.log(
                    controller.getAdTypeName(),
                    ": ",
                    "Visible ads skipped after timeout: " + (showStartTime - lastContent.showStartTime),
                    Log.ERROR,
                    "CAS.AI"
                )
                lastContent.reportShowError(0, null)
            } else {
                reportShowError(2002, "Displayed:" + lastContent.agent?.network)
                return
            }
        }

        if (SdkServices.isPaused()) {
            reportShowError(2003, "AppPaused")
            return
        }

        var showAgent = controller.selectAgent()
        if (showAgent != null) {
            presentAgent(showAgent, activityContext)
            return
        }

        if (SdkServices.shouldUseIntegration()) {
            showAgent = IntegrationAgent(
                IntegrationLoader(activityContext.applicationContext, manager),
                controller.waterfallManager,
                LastPageAdHelper.getSettings()
            )
            presentAgent(showAgent, activityContext)
            return
        }

        // The new instance uses the interstitial controller but keeps this callback and
        // retryCount, so the interstitial's outcome reaches the rewarded listener.
        if (controller.adType == AdType.Rewarded &&
            CAS.settings.allowInterstitialAdsWhenVideoCostAreLower
        ) {
            if (SdkServices.isDebug) {
                BiddingLog.log(
                    controller.getAdTypeName(),
                    ": Ad not ready. But impression redirected to Interstitial Ad",
                    Log.DEBUG,
                    "CAS.AI"
                )
            }
            val interstitialContent =
                ContentSettings(manager.interstitialMediation, callback)
            interstitialContent.retryCount = retryCount
            interstitialContent.tryShow(activityContext)
            return
        }

        val waterfall = controller.waterfallManager
        val bidding = controller.biddingManager
        val lastPageContent = manager.lastPageAdContent
        if (lastPageContent != null) {
            val lastPageAgent = LastPageAgent(
                lastPageContent,
                waterfall,
                LastPageAdHelper.getSettings()
            )
            presentAgent(lastPageAgent, activityContext)
            return
        }
        // No agent was found, so shared state is cleared, one failure reason is posted, and a new
        // load is requested.
        reset()

        when {
            !SdkServices.connectivity.isConnected() -> reportShowError(2, "NoNet")
            waterfall.units.size == 0 && bidding.units.size == 0 ->
                reportShowError(6, "NoConfig")
            // NoFill is reported only when the waterfall is exhausted and bidding is idle.
            // Otherwise the ad is reported as still loading; both cases use code 1001.
            waterfall.unitIndex >= waterfall.units.size &&
                    bidding.task == null && !bidding.loader.isActive() ->
                reportShowError(1001, "NoFill")
            else -> reportShowError(1001, "Loading")
        }
        finishAgent(null)
    }

    private fun presentAgent(
        showAgent: MediationAgent,
        activityContext: Activity
    ) {
        if (CAS.settings.loadingMode == 5) {
            controller.loadingState = 3
        }
        // This must happen before showAd, so that agent callbacks pass the identity check against
        // current.
        current = this
        this.agent = showAgent
        trackAnalytics("TryShow", showAgent)
        showAgent.log("Try show", true)
        showAgent.statusCode = 0
        showAgent.setContentListener(this)
        // Any throw from showAd is passed to the agent's onAdFailedToShow instead of escaping the
        // posted task.
        CASHandler.main(retryCount) {
            try {
                showAgent.showAd(activityContext)
            } catch (error: Throwable) {
                showAgent.onAdFailedToShow(error)
            }
        }
    }

    /**
     * Error 0 skips the debug log but still posts a show failure. The analytics event is sent only
     * when debugMessage is non-null.
     */
    fun reportShowError(error: Int, debugMessage: String?) {
        val errorInfo = AdErrors.describe(error)
        if (error != 0 && SdkServices.isDebug) {
            ConsentLog.log(controller.getAdTypeName(), ": ", "Show Failed: $errorInfo", Log.DEBUG, "CAS.AI")
        }
        AdEventDispatcher(callback).post(3, errorInfo)
        if (debugMessage != null) {
            val analytics = SdkServices.analytics
            val adName = controller.adType.name
            // Sent only when error events are enabled
            if ((analytics.enabledEvents and 0x10) == 16) {
                val bundle = Bundle()
                bundle.putString("ad", adName)
                bundle.putString("action", "ShowSkipped")
                bundle.putString("msg", debugMessage)
                analytics.logEvent(CASAnalytics.eventNameForErrors, bundle)
            }
        }
    }

    companion object {
        /**
         * Shared by all controllers, so at most one impression is current at a time.
         */
        var current: ContentSettings? = null
        var restartJob: CASJob? = null
        /**
         * Written when an interstitial impression ends and read by ContentDelay.getRestartDelay.
         */
        val lastInterstitialTime = AtomicLong()
    }
}
