/*
 * Tracks one ad's content through a bit-flag state and turns show and impression events into
 * callbacks and analytics. markShown sets the shown bit once and builds an AdImpression. It then
 * posts event 5 or 7 to an AdEventDispatcher that wraps the callback current at that moment.
 * recordImpression sets the impression bit and hands the data to SdkServices.trackImpression.
 * trackAnalytics sends a mediation event only when the agent's kind is enabled in the analytics
 * event mask.
 */
package com.velvovik.internal.content

import android.os.Bundle
import android.util.Log
import com.velvovik.internal.mediation.MediationController
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASAnalytics
import com.cleversolutions.ads.AdCallback
import kotlin.math.roundToLong

/**
 * callback is a public field that setCallback also writes, and markShown reads it only when it
 * runs.
 */
internal abstract class AdContentBase(
    val controller: MediationController,
    @JvmField var callback: AdCallback?
) {

    // Bit flags: 1 shown, 2 impression recorded, 4 closed
    var state = 0

    fun setCallback(callback: AdCallback?) {
        this.callback = callback
    }

    open fun onShowing(agent: MediationAgent) {
    }

    open fun onLoadFailed(agent: MediationAgent, error: Throwable) {
        // Setting 3 turns on the shown and impression bits and clears the closed bit, so a later
        // markShown returns at once.
        state = 3
    }

    open fun markClosed() {
        // Repeated calls are no-ops once the closed bit is set.
        if (state and 4 == 4) return

        state = state or 4
    }

    fun markShown(agent: MediationAgent) {
        if (state and 1 == 1) return

        state = state or 1

        val data = AdImpression(agent)
        agent.log(data.creativeIdentifier?.let { "Shown creative: $it" } ?: "Shown")

        val queue = AdEventDispatcher(callback)
        // Waiting for payments, or an impression already recorded, posts only event 5. Otherwise
        // the impression is recorded first and event 7 is posted. Example: state 0 and
        // isWaitForPayments false end with state 3 and event 7.
        if (agent.isWaitForPayments || state and 2 == 2) {
            queue.post(5, data)
        } else {
            recordImpression(agent, data)
            queue.post(7, data)
        }
    }

    fun recordImpression(agent: MediationAgent, data: AdImpression) {
        state = state or 2

        agent.log("Impression: " + SdkServices.formatForPrice.format(data.cpm))
        SdkServices.trackImpression(data, controller.adType.name)
    }

    fun trackAnalytics(action: String, agent: MediationAgent) {
        if (SdkServices.isBlocked) return
        if (agent.network.isEmpty()) return

        val manager = controller.manager ?: return
        val waterfallName = manager.remoteConfig.name
        val analytics = SdkServices.analytics
        // Event mask bit: 4 last page, 2 banner, 1 other ad types
        when {
            // The bits are tested as a mask: enabledEvents 3 lets banner (2) and other (1) events
            // through but drops LastPage (4).
            agent.network == "LastPage" -> 4
            agent is MediationBannerAgent -> 2
            else -> 1
        }.also { eventFlag ->
            if (analytics.enabledEvents and eventFlag != eventFlag) return
        }
        val bundle = Bundle()
        bundle.putString("ad", agent.adType.name)
        bundle.putString("action", action)
        bundle.putString("adapter", agent.networkInfo.identifier)

        if (action == "TryShow") {
            try {
                when {
                    // priceAccuracy 2 reports a price of 0, and otherwise cpm times 1000 is
                    // rounded, so cpm 0.75 gives 750.
                    agent.priceAccuracy == 2 -> 0L
                    else -> (agent.cpm * 1000.0).roundToLong()
                }.also { bundle.putLong("price", it) }
            } catch (e: Throwable) {
                // A price failure is only logged, and the event is still sent without a price.
                Log.e("CAS.AI", "Analytics cpm failed: " + e.javaClass.name, e)
            }
        }
        // The waterfall name is added only when the manager's remote config has a non-empty name.
        if (!waterfallName.isNullOrEmpty()) bundle.putString("waterfall", waterfallName)

        analytics.logEvent(CASAnalytics.eventNameForMediation, bundle)
    }
}
