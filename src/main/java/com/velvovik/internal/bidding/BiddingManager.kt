package com.velvovik.internal.bidding

import android.content.Context
import android.util.Log
import com.velvovik.internal.AdErrors
import com.velvovik.internal.mediation.BiddingContext
import com.velvovik.internal.mediation.MediationController
import com.velvovik.internal.mediation.MediationTimeoutJob
import com.velvovik.internal.mediation.RefreshJob
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType

/**
 * This class holds the bidding units of one ad type. It orders them, loads the winning unit's
 * content and picks the best cached agent to show.
 */
internal class BiddingManager(
    private val adType: AdType,
    internal val units: Array<BiddingUnit>,
    val controller: MediationController
) : BiddingContext, RefreshJob, Comparator<BiddingUnit> {

    var task: BiddingRequest? = null
    val loader: MediationTimeoutJob = MediationTimeoutJob()

    /**
     * Units are ordered by lastPrice, highest first, so a unit at 2.5 sorts before one at 1.0.
     */
    override fun compare(o1: BiddingUnit, o2: BiddingUnit): Int {
        return o2.lastPrice.compareTo(o1.lastPrice)
    }

    override fun getAdSize(): AdSize? {
        return controller.adSize
    }

    override fun getContext(): Context? {
        return controller.contextRef.get() as Context?
    }

    override fun onFailedToLoad(agent: MediationAgent) {
        if (SdkServices.isDebug) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                getAdTypeName() + " [" + agent.networkInfo.identifier + "] Winner content failed to load: " + agent.error
            )
        }
        // The load timeout is stopped and this manager detached before the unit's outcome is
        // decided.
        loader.cancel()
        agent.loadListener = null

        units.firstOrNull { it.agent == agent }?.let { unit ->
            if (agent.statusCode == 40) {
                // Status 40 makes the unit the listener again and reports a timeout instead of a
                // failure with a 6 * 60000 delay.
                agent.loadListener = unit
                unit.onRequestTimeout()
            } else {
                unit.onRequestFailed(
                    agent.error, AdErrors.fromStatusCode(agent.statusCode), 6 * 60000
                )
            }
        }

        // Every failed winner load asks the controller for a new ad.
        controller.requestAd()
    }

    override fun onLoaded(agent: MediationAgent) {
        if (SdkServices.isDebug) {
            Log.println(
                Log.DEBUG,
                "CAS.AI",
                getAdTypeName() + " [" + agent.networkInfo.identifier + "] Winner content loaded"
            )
        }
        loader.cancel()
        agent.loadListener = null

        // Loss notices carry code 102 and use the loaded winner's cpm as the clearing price.
        units.firstOrNull { it.agent == agent }?.let { unit ->
            // Send loss notices to all Networks that not contains loaded Winner
            BiddingNotice(this, unit, 102, unit.cpm, unit.network)
                .sendLossNotices(units)
        }
        controller.checkLoaded()
    }

    fun loadWinner(winner: BiddingUnit) {
        try {
            // An existing agent is reused, and a new one is created, and kept, only when the unit
            // has none.
            val agent = winner.agent ?: winner.initAgent().also { winner.agent = it }
            agent.loadListener = this
            when {
                // Status 2 means a load is already running. This manager is now its listener, so
                // no second load is started.
                agent.statusCode == 2 -> {
                    if (SdkServices.isDebug) {
                        Log.println(
                            Log.VERBOSE,
                            "CAS.AI",
                            getAdTypeName() + " [" + winner.networkInfo.identifier + "] Wait of Ad content loaded"
                        )
                    }
                }
                agent.isAdCached() -> {
                    if (SdkServices.isDebug) {
                        Log.println(
                            Log.VERBOSE,
                            "CAS.AI",
                            getAdTypeName() + " [" + winner.networkInfo.identifier + "] Ready to present Ad content"
                        )
                    }
                    // Content that is already cached completes at once through the same path as a
                    // fresh load.
                    onLoaded(agent)
                }
                else -> {
                    winner.initAgent(agent, this)
                    if (SdkServices.isDebug) {
                        Log.println(
                            Log.VERBOSE,
                            "CAS.AI",
                            getAdTypeName() + " [" + winner.networkInfo.identifier + "] Begin load Ad content"
                        )
                    }
                    // The load runs under a timeout job that both onLoaded and onFailedToLoad
                    // cancel.
                    loader.scheduleRequest(agent)
                }
            }
            // A successful start returns here, so only a thrown error falls through to requestAd
            // below.
            return
        } catch (e: Throwable) {
            loader.cancel()
            controller.onUnitFailed(winner, e)
        }
        controller.requestAd()
    }

    fun onUnitResponse(unit: BiddingUnit) {
        controller.notifyEvent(unit, 1)
        task?.let { request ->
            CASHandler.post(request)
            if (request.requester.isSameUnit(unit)) {
                request.requester.cancel()
            } else (request.managerRef.get() as? BiddingManager)?.let { manager ->
                if (SdkServices.isDebug) {
                    Log.println(
                        Log.VERBOSE, "CAS.AI",
                        "${manager.getAdTypeName()} [${unit.networkInfo.identifier}] Bid response is not actual"
                    )
                }
            }
        }
    }

    fun findBestAgent(): MediationAgent? {
        var best: MediationAgent? = null
        val isConnected = SdkServices.connectivity.isConnected()
        for (unit in units) {
            // Because the test is !(best.cpm > unit.cpm), an equal cpm replaces best, and among
            // tied units the last one in array order wins.
            if (unit.isAdCached() && (best == null || !(best.cpm > unit.cpm))) {
                val agent = unit.agent ?: continue
                if (!agent.isAdCached()) {
                    continue
                }
                // When offline, only agents that allow showing without a network can be chosen.
                if (!isConnected && !agent.isShowWithoutNetwork()) {
                    if (SdkServices.isDebug) {
                        Log.println(
                            Log.DEBUG,
                            "CAS.AI",
                            getAdTypeName() + " [" + unit.networkInfo.identifier + "] Ready but show are not allowed without network connection"
                        )
                    }
                    continue
                }
                best = agent
            }
        }
        return best
    }

    fun getUnits(): Array<BiddingUnit> {
        return units
    }

    override fun onUnitChanged(unit: MediationUnit) {
        controller.notifyEvent(unit, 1)
    }

    override fun getAdTypeName(): String {
        return "${controller.getAdTypeName()} Bidding"
    }

    override fun getAdType(): AdType {
        return adType
    }
}
