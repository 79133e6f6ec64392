/*
 * Builds and runs mediation for one ad type. The constructor splits the remote network list into
 * bidding units and a floor-ordered waterfall, and hands them to a BiddingManager and a
 * WaterfallManager. requestAd starts a bidding task and schedules the waterfall. Once both finish,
 * resolveWinner compares the best cached bid with the first cached waterfall agent, sends win or
 * loss notices, and then either reports loaded or works out a failure cause and schedules a retry.
 * loadingState decides which load callbacks still fire, and requestJob holds the one pending
 * delayed task, which every new schedule cancels first.
 */
package com.velvovik.internal.mediation

import android.content.Context
import android.util.Log
import com.velvovik.internal.bidding.BiddingLog
import com.velvovik.internal.bidding.BiddingManager
import com.velvovik.internal.bidding.BiddingNetworkUnit
import com.velvovik.internal.bidding.BiddingNotice
import com.velvovik.internal.bidding.BiddingRequest
import com.velvovik.internal.consent.ConsentLog
import com.velvovik.internal.content.ContentDelay
import com.velvovik.internal.impl.CASMediationManager
import com.velvovik.internal.services.Session
import com.velvovik.internal.ContainerHolder
import com.velvovik.internal.AdErrors
import com.velvovik.internal.Loggable
import com.velvovik.internal.RemoteData
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInternalEvents
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * floors is read by index alongside remoteData.networks, so floors[i] belongs to networks[i].
 * adSize is appended to the type name to form the identifier used in log lines.
 */
internal open class MediationController(
    @JvmField val type: AdType,
    remoteData: RemoteData,
    floors: FloatArray,
    @JvmField val adSize: AdSize?
) : Loggable {

    @JvmField
    var manager: CASMediationManager? = null

    val adType: AdType
        get() = type

    @JvmField
    val contextRef: ContainerHolder = ContainerHolder(null)
    @JvmField
    val eventsRef: ContainerHolder = ContainerHolder(null)

    @JvmField
    val biddingManager: BiddingManager
    @JvmField
    val waterfallManager: WaterfallManager

    /**
     * Set to 0 or 3 at construction, 1 once loaded, 4 when a request arrives before the manager is
     * initialized, and otherwise to the state passed to notifyLoadFailed. notifyAdLoaded stops at
     * 1, and notifyLoadFailed stops at 3 or 2, so each outcome is reported at most once until the
     * state changes.
     */
    @JvmField
    var loadingState: Int

    /**
     * Holds the single delayed post, either a retry or a deferred loaded callback. requestAd,
     * checkLoaded, scheduleRetry and dispose all cancel it before doing anything else, so two
     * delayed tasks never overlap.
     */
    @JvmField
    var requestJob: CASJob? = null

    /**
     * Counts consecutive failed resolutions and multiplies the retry delay in resolveWinner.
     * checkLoaded resets it to zero.
     */
    @JvmField
    var retryCount = 0

    /**
     * The highest price applied through applyFloor during the current request. requestAd and
     * resolveWinner reset it to 0.0 before each round.
     */
    @JvmField
    var requestFloor = 0.0

    init {
        // Mode 5 starts in state 3, which suppresses callbacks until a request changes the state.
        // Any other mode starts in state 0, where a failure is reported.
        loadingState = if (CAS.settings.loadingMode != 5) 0 else 3

        val networks = remoteData.networks
        val globalFall = ArrayList<Pair<NetworkSettings, Float>>()
        if (remoteData.mediationEnabled) {
            // An entry joins only if its index exists in networks and its floor is above -0.1.
            // Example: floors [1.5, -1, 0.3] with two networks keeps only (networks[0], 1.5); -1
            // is rejected and index 2 has no network.
            for ((i, floor) in floors.withIndex()) {
                if (i < networks.size && floor > -0.1f) {
                    globalFall.add(Pair(networks[i], floor))
                }
            }
        }
        val unitId = if (adSize == null) type.name else type.name + adSize

        if (globalFall.size > 1) {
            // The sort is by floor, descending, so the waterfall is built highest floor first.
            // Example: floors 0.5, 2.0, 1.0 become 2.0, 1.0, 0.5.
            globalFall.sortWith { a, b -> b.second.compareTo(a.second) }
        }

        val bridgeList = ArrayList<BiddingUnit>()
        val bridgeFlag = type.toFlag()
        // secondFlag adds bit 8 to the type flag. It is used only for the extra unit created when
        // the type flag equals 1.
        val secondFlag = bridgeFlag or 8
        val iterate = globalFall.listIterator()
        while (iterate.hasNext()) {
            val entry = iterate.next()
            val settings = entry.first
            // Networks without an adapter, with adapter state 52, or whose adapter reports
            // supportBidding of 0 get no bidding unit. They keep their floor and can still enter
            // the waterfall.
            val adapter = Session.biddingSettings().findAdapter(settings.net) ?: continue
            if (adapter.state == 52
                || adapter.supportBidding() == 0
            ) continue
            try {
                var biddingUnit: BiddingUnit? = settings.readSettings()
                    .let {
                        // A non-empty "mediation" setting other than "cas", compared
                        // case-insensitively, builds a cross-mediation unit. That unit is used
                        // only when its target network differs from this entry's network; in that
                        // case the adapter migrates and the target adapter connects. Failures in
                        // either step are only logged as warnings, and returning the unit skips
                        // native bidding for this entry.
                        val crossMediation = it.optString("mediation")
                        if (crossMediation.isNotEmpty()) {
                            val key = crossMediation.lowercase(Locale.ROOT)
                            if (key != "cas") {
                                val unit = BiddingNetworkUnit(
                                    bridgeFlag,
                                    settings,
                                    key
                                )
                                if (unit.targetNetwork() != settings.net) {
                                    try {
                                        adapter.log("Migrate to '${unit.mediationName().uppercase()}' mediation")
                                        adapter.migrateToMediation(unit.targetNetwork(), bridgeFlag, settings)
                                    } catch (e: Throwable) {
                                        adapter.warning("Migrate to mediation: $e")
                                    }
                                    try {
                                        Session.biddingSettings().findAdapter(unit.targetNetwork())
                                            ?.connectToOwnMediation(unit)
                                    } catch (e: Throwable) {
                                        adapter.warning("Connect to mediation: $e")
                                    }
                                    return@let unit
                                }
                            }
                        }
                        return@let null
                    }
                // Native bidding path. The network is prepared first, then the adapter creates a
                // unit for this type and size.
                if (biddingUnit == null) {
                    Session.biddingSettings().prepareNetwork(settings)
                    biddingUnit = adapter.initBidding(
                        bridgeFlag,
                        settings,
                        adSize
                    )
                    // For type flag 1, a second unit is created with secondFlag and no size. It
                    // replaces a null first unit or is added alongside it. If this step throws,
                    // the loop moves to the next network, so the entry is neither added nor marked
                    // and stays eligible for the waterfall.
                    if (bridgeFlag == 1) {
                        try {
                            val bridge = adapter.initBidding(
                                secondFlag,
                                settings,
                                null
                            )
                            if (biddingUnit == null) {
                                biddingUnit = bridge
                            } else if (bridge != null) {
                                bridgeList.add(bridge)
                            }
                        } catch (e: Throwable) {
                            Log.println(
                                Log.ERROR,
                                "CAS.AI", "$unitId [${settings.net}] $e"
                            )
                            continue
                        }
                    }
                }
                if (biddingUnit != null) {
                    bridgeList.add(biddingUnit)
                    // Rewriting the floor to -1 marks the entry as covered by bidding, so the
                    // waterfall loop below skips it.
                    iterate.set(Pair(settings, -1f))
                }
            } catch (e: Throwable) {
                Log.println(
                    Log.ERROR,
                    "CAS.AI", "$unitId [${settings.net}] $e"
                )
            }
        }

        val waterfallList = ArrayList<MediationUnit>()

        var hasPSVUnit = false
        var lastLevel = 0
        for (networkFloor in globalFall) {
            // This skips entries marked -1 above, and also original floors between -0.1 and 0,
            // which passed the first filter.
            if (networkFloor.second < 0f) continue
            val settings = networkFloor.first
            val adapter = Session.biddingSettings().findAdapter(settings.net) ?: continue
            // Adapters that don't allow a waterfall alongside bidding are excluded when any
            // collected bidding unit has the same network name. Cross-mediation units count for
            // this check even though they are filtered out later.
            if (adapter.state == 52
                || (!adapter.isWaterfallAllowedWithBidding()
                        && containsNetwork(bridgeList, settings.net))
            ) continue
            // lastLevel ends as the largest lvl among the entries that were added.
            if (lastLevel < settings.lvl) {
                lastLevel = settings.lvl
            }
            if (!hasPSVUnit && settings.net == "PSVTarget") {
                hasPSVUnit = true
            }
            waterfallList.add(WaterfallEntry(settings, networkFloor.second.toDouble()))
        }
        // The extra PSVTarget entry is added last, with floor 0 and lvl 12, only when a PSVTarget
        // entry is already in the list and endlessPromo is non-zero.
        if (hasPSVUnit && remoteData.endlessPromo != 0) {
            val settings = NetworkSettings("PSVTarget", "Endless", lvl = 12)
            waterfallList.add(WaterfallEntry(settings, 0.0))
        }

        // A level limit is passed only for non-rewarded types with at least six waterfall entries.
        // Example: an interstitial with six entries passes lastLevel, while five entries, or any
        // rewarded list, pass 0.
        var useLastLevel = type != AdType.Rewarded && waterfallList.size >= 6
        // Exclude cross-mediation units
        val bridge = bridgeList.filter {
            it !is BiddingNetworkUnit
        }

        biddingManager = BiddingManager(type, bridge.toTypedArray(), this)
        waterfallManager = WaterfallManager(
            type, waterfallList.toTypedArray(),
            if (useLastLevel) lastLevel else 0, this
        )

        // The back-references are set after both managers exist, so every unit points at the
        // manager that owns it.
        for (unit in biddingManager.getUnits()) {
            unit.manager = biddingManager
        }

        for (unit in waterfallManager.units) {
            unit.manager = waterfallManager
        }

        if (bridge.isNotEmpty() || waterfallList.isNotEmpty()) {
            if (Session.isLoggingEnabled()) {
                ConsentLog.print(
                    unitId, ": ", "Init Bidding[" + bridge.size + "] and Waterfall[" + waterfallList.size + "]" +
                            " networks", Log.DEBUG, "CAS.AI"
                )
            }
        }
    }

    /**
     * The events holder is read on every call. If no handler is set, the event is dropped.
     */
    fun notifyEvent(unit: MediationUnit, eventId: Int) {
        (eventsRef.reference?.get() as MediationInternalEvents.Handler?)?.onEvent(unit, eventId)
    }

    fun setManager(value: CASMediationManager?) {
        manager = value
    }

    /**
     * Setting state 1 first makes repeated calls no-ops. Banners record the state but get no
     * callback. The next node is read before each callback runs, so a callback that unlinks itself
     * does not break the walk, and an exception from one callback is logged without stopping the
     * rest.
     */
    open fun notifyAdLoaded() {
        if (loadingState == 1) return
        loadingState = 1
        if (type == AdType.Banner) return
        manager?.let { manager ->
            var node = manager.adLoadEvent.root
            while (node != null) {
                val next = node.next
                try {
                    (node.value as AdLoadCallback).onAdLoaded(type)
                } catch (e: Throwable) {
                    Log.e("CAS", "From event", e)
                }
                node = next
            }
        }
    }

    /**
     * Pending work is cancelled before units are released, so no timer or bidding response can
     * touch a disposed unit.
     */
    fun dispose() {
        requestJob?.cancel()
        requestJob = null
        manager = null

        biddingManager.loader.cancel()
        biddingManager.task?.let {
            // Clearing the task's manager reference detaches any in-flight bidding request from
            // this controller.
            it.managerRef.value = null
            biddingManager.task = null
        }
        for (unit in biddingManager.units) {
            unit.disposeAd()
        }

        waterfallManager.requests.cancel()
        for (unit in waterfallManager.units) {
            if (unit is MediationAgent) {
                unit.manager = null
                AdErrors.destroyAgent(unit)
            }
        }
        // Moving unitIndex to the end makes resolveWinner treat the waterfall as finished.
        waterfallManager.unitIndex = waterfallManager.units.size
    }

    /**
     * Bidding wins only with a strictly higher cpm. Example: a bid of 2.0 against a waterfall
     * agent at 2.0 returns the waterfall agent. The winning bid's unit drops its agent and bid, so
     * the same agent is not offered twice.
     */
    fun selectAgent(): MediationAgent? {
        val bestNetworkAgent = waterfallManager.findReadyAgent()
        val bestBiddingAgent = biddingManager.findBestAgent()

        return if (bestBiddingAgent != null && (bestNetworkAgent == null
                    || bestNetworkAgent.cpm < bestBiddingAgent.cpm)
        ) {
            if (Session.debugMode) {
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    biddingManager.getAdTypeName() + " [" + bestBiddingAgent.networkInfo.identifier + "] Prepare to present"
                )
            }
            val unit = biddingManager.units.find { it.agent == bestBiddingAgent }
            if (unit != null) {
                unit.agent = null
                unit.disposeBid()
            }
            bestBiddingAgent
        } else {
            if (bestNetworkAgent != null) {
                if (Session.debugMode) {
                    Log.println(
                        Log.VERBOSE, "CAS.AI",
                        waterfallManager.getTag() + " [" + bestNetworkAgent.networkInfo.identifier + "] Prepare to present"
                    )
                }
                // Remove from waterfall
                if (type == AdType.Banner) {
                    // Only banners refill the slot here. The agent's index is reset with current
                    // settings for its network and loaded again, and an agent no longer in the
                    // list is only logged.
                    val index = waterfallManager.units.indexOf(bestNetworkAgent)
                    if (index < 0) {
                        Log.println(
                            Log.WARN, "CAS.AI",
                            waterfallManager.getTag() + " [" + bestNetworkAgent.networkInfo.identifier
                                    + "] Try Free detached agent from waterfall"
                        )
                    } else {
                        val networkName = bestNetworkAgent.networkInfo.net
                        val settings = Session.networks.findSettings(networkName)
                        waterfallManager.resetUnit(index, settings)
                        waterfallManager.loadUnit(waterfallManager.units[index])
                    }
                }
            }
            bestNetworkAgent
        }
    }

    /**
     * Any success resets the retry counter and cancels the pending job, whether it was a retry or
     * an earlier deferred callback.
     */
    fun checkLoaded() {
        retryCount = 0
        requestJob?.cancel()
        requestJob = null
        if (loadingState == 3 && CAS.settings.loadingMode == 5) {
            // Skip callbacks for Manual request mode
            return
        }
        if (Session.debugMode) {
            BiddingLog.print(getAdTypeName(), ": Ads status: Loaded", Log.DEBUG, "CAS.AI")
        }
        // Banners and interstitials may defer the loaded callback. A delay under 100 ms fires it
        // immediately, while longer delays post it through a weak reference so the pending job
        // does not keep a dropped controller alive.
        val delay = when (type) {
            AdType.Banner -> Session.bannerDelay()
            AdType.Interstitial -> ContentDelay.getRestartDelay()
            else -> 0
        }
        if (delay < 100) {
            notifyAdLoaded()
        } else {
            if (Session.debugMode) {
                ConsentLog.print(getAdTypeName(), ": ", "Wait of loaded callback after $delay ms", Log.DEBUG, "CAS.AI")
            }
            val weak = WeakReference(this)
            requestJob = CASHandler.post(delay) {
                weak.get()?.notifyAdLoaded()
            }
        }
    }

    /**
     * A request is ignored without a manager. Before the manager is initialized it only records
     * state 4, which recreate later turns into a real request.
     */
    open fun requestAd() {
        requestJob?.cancel()
        requestJob = null

        val currentManager = manager ?: return
        if (!currentManager.initialized) {
            // Active request after SDK initialize
            loadingState = 4
            return
        }

        if (!currentManager.isEnabled(type)) {
            BiddingLog.print(getAdTypeName(), ": Request was rejected due to a disabled manager", Log.WARN, "CAS.AI")
            // A disabled type fails at once with error 1002 and state 2.
            notifyLoadFailed(1002, 2)
            return
        }

        // Banners with a delay of 60000 ms or more are postponed. Example: a banner delay of 90000
        // in a mode other than 5 schedules a retry after 30000 ms.
        if (
            type == AdType.Banner &&
            delayRequest(
                delay = Session.bannerDelay(),
                minDelay = 60000
            )
        ) {
            return
        }

        if (
            type == AdType.Interstitial &&
            delayRequest(
                delay = ContentDelay.getRestartDelay(),
                minDelay = 180000
            )
        ) {
            return
        }
        var bestBiddingUnit: BiddingUnit? = null
        requestFloor = 0.0
        var hasRequestedUnit = false
        // While a bidding task or loader is still running, no new task is made. The best cached
        // unit's cpm raises the floor instead; on equal prices the later unit wins because of the
        // negated greater-than test.
        if (biddingManager.task != null || biddingManager.loader.isActive()) {
            // Update or return bidding request is exist
            for (unit in biddingManager.units) {
                if (unit.isAdCached()
                    && (bestBiddingUnit == null
                            || !(bestBiddingUnit.cpm > unit.cpm))
                ) {
                    bestBiddingUnit = unit
                    hasRequestedUnit = true
                }
            }
            if (hasRequestedUnit) {
                applyFloor(bestBiddingUnit!!.cpm)
            }
        } else if (biddingManager.units.isEmpty()) {
            if (Session.debugMode) {
                BiddingLog.print(biddingManager.getAdTypeName(), ": Skip empty request", Log.VERBOSE, "CAS.AI")
            }
        } else {
            if (Session.debugMode) {
                BiddingLog.print(biddingManager.getAdTypeName(), ": Begin request", Log.VERBOSE, "CAS.AI")
            }
            // The stored context is preferred, and the session context is used when none is held.
            val context = contextRef.reference?.get() as Context?
                ?: Session.contextService.context
            biddingManager.task = BiddingRequest(biddingManager, context)
        }

        // The bidding task is posted first, then the waterfall is scheduled against this
        // controller.
        biddingManager.task?.let {
            CASHandler.post(it)
        }
        waterfallManager.scheduleNext(this)
    }

    open fun autoRequest() {
        if (CAS.settings.loadingMode != 5) {
            requestAd()
        }
    }

    /**
     * Both sources must be finished before a winner is picked. This returns early while bidding is
     * active or waterfall units remain, and a later call completes the decision.
     */
    fun resolveWinner() {
        if (biddingManager.task != null || biddingManager.loader.isActive()) {
            if (Session.debugMode) {
                BiddingLog.print(getAdTypeName(), ": Wait of Bidding response", Log.DEBUG, "CAS.AI")
            }
            return
        }
        if (waterfallManager.unitIndex < waterfallManager.units.size) {
            if (Session.debugMode) {
                BiddingLog.print(getAdTypeName(), ": Wait of Waterfall response", Log.DEBUG, "CAS.AI")
            }
            return
        }

        requestFloor = 0.0

        var bestBiddingUnit: BiddingUnit? = null
        var bestNetworkAgent: MediationAgent? = null
        var cause = 30

        for (unit in biddingManager.units) {
            if (unit.isAdCached()
                && (bestBiddingUnit == null || !(bestBiddingUnit.cpm > unit.cpm))
            ) {
                bestBiddingUnit = unit
            }
        }
        // The first cached agent in list order is taken. Because the waterfall was sorted by
        // descending floor, this is the one with the highest floor, not necessarily the highest
        // cpm.
        for (unit in waterfallManager.units) {
            if (unit is MediationAgent) {
                if (unit.isAdCached()) {
                    bestNetworkAgent = unit
                    break
                }
            }
        }

        if (bestBiddingUnit != null && (bestNetworkAgent == null
                    || bestNetworkAgent!!.cpm < bestBiddingUnit!!.cpm)
        ) {
            if (bestNetworkAgent != null && Session.debugMode) {
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    waterfallManager.getTag() + " [" + bestNetworkAgent!!.networkInfo.identifier + "] " +
                            "Loss with " + Session.formatForPrice.format(bestNetworkAgent!!.cpm)
                )
            }

            val cpm = bestBiddingUnit!!.cpm
            if (Session.debugMode) {
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    biddingManager.getAdTypeName() + " [" + bestBiddingUnit!!.networkInfo.identifier + "] " +
                            "Won with " + Session.formatForPrice.format(cpm)
                )
            }

            // The first time a winning bid is seen, a win notice is sent. Once the impression flag
            // is already set, the winner is loaded instead.
            if (!bestBiddingUnit!!.getAndSetImpressionPending()) {
                var runnerUpPrice = 0.0
                var runnerUpNetwork = ""
                if (bestNetworkAgent != null) {
                    runnerUpPrice = bestNetworkAgent!!.cpm
                    // The clearing price starts 10% of the way from the waterfall price to the
                    // winning bid. Other bids strictly between that price and the winner replace
                    // it. Example: winner 3.0 and waterfall 2.0 give 2.1, and another bid of 2.5
                    // lifts it to 2.5. With no runner-up, the price becomes 0.8 × cpm, so 3.0
                    // gives 2.4.
                    runnerUpPrice = runnerUpPrice + (cpm - runnerUpPrice) * 0.1
                    runnerUpNetwork = bestNetworkAgent!!.network
                }
                biddingManager.units.forEach {
                    if (it != bestBiddingUnit
                        && runnerUpPrice < it.cpm && it.cpm < cpm
                    ) {
                        runnerUpPrice = it.cpm
                        runnerUpNetwork = it.network
                    }
                }
                if (runnerUpPrice < 0.0001) runnerUpPrice = cpm * 0.8
                if (Session.debugMode) {
                    Log.println(
                        Log.VERBOSE, "CAS.AI",
                        biddingManager.getAdTypeName() + " [" + bestBiddingUnit!!.networkInfo.identifier + "] " +
                                "Send Win notice, clearing price: " + Session.formatForPrice.format(runnerUpPrice)
                    )
                }
                BiddingNotice(
                    biddingManager, bestBiddingUnit, 0,
                    runnerUpPrice, runnerUpNetwork
                ).sendNoticeTo(bestBiddingUnit!!)
            } else {
                biddingManager.loadWinner(bestBiddingUnit!!)
            }
            return
        }

        if (bestNetworkAgent != null) {
            if (bestBiddingUnit != null && Session.debugMode) {
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    biddingManager.getAdTypeName() + " [" + bestBiddingUnit!!.networkInfo.identifier + "] " +
                            "Loss with " + Session.formatForPrice.format(bestBiddingUnit!!.cpm)
                )
            }

            // When the waterfall wins, every bidding unit gets a loss notice with code 103 and the
            // winning waterfall price and network.
            BiddingNotice(
                biddingManager, null, 103,
                bestNetworkAgent!!.cpm, bestNetworkAgent!!.network
            ).sendLossNotices(biddingManager.units)

            if (Session.debugMode) {
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    waterfallManager.getTag() + " [" + bestNetworkAgent!!.networkInfo.identifier + "] " +
                            "Won with " + Session.formatForPrice.format(bestNetworkAgent!!.cpm)
                )
            }
            waterfallManager.controller.checkLoaded()
            return
        }

        // The cause is the highest status code above 30 and below 40, with 30 as the fallback.
        // Example: codes 31, 35 and 42 give 35.
        waterfallManager.units.forEach {
            if (cause < it.statusCode && it.statusCode < 40) {
                cause = it.statusCode
            }
        }
        biddingManager.units.forEach {
            if (cause < it.statusCode && it.statusCode < 40) {
                cause = it.statusCode
            }
        }

        val errorCode = AdErrors.statusToError(cause)

        manager?.let {
            // When page content is still open, the failure is reported as loaded instead.
            // retryCount is restored afterwards because checkLoaded zeroes it.
            if (it.lastPageAdContent != null) {
                // Skip loading error on opened page ad
                val savedRetryCount = retryCount
                checkLoaded()
                retryCount = savedRetryCount
            } else if (loadingState == 0) {
                notifyLoadFailed(errorCode, 2)
            }

            if (CAS.settings.loadingMode != 5
                && (waterfallManager.units.isNotEmpty() || biddingManager.units.isNotEmpty())
            ) {
                // Integer math gives base / 5 × attempt. Example: a base of 10000 ms gives 2000,
                // 4000, 6000 and so on. The counter restarts once it goes past 200, which keeps
                // the delay bounded.
                if (retryCount > 200) retryCount = 0
                val retryDelay = AdErrors.retryDelay(CAS.settings) / 5 * ++retryCount
                scheduleRetry(retryDelay)
            }
        }
    }

    /**
     * Returns true when the request must wait, meaning delay is at least minDelay. Outside mode 5
     * the remaining time becomes a retry; in mode 5 the request fails with error 2001 and a
     * whole-minute estimate is logged.
     */
    fun delayRequest(delay: Int, minDelay: Int): Boolean {
        if (delay < minDelay) return false
        if (CAS.settings.loadingMode != 5) {
            scheduleRetry(delay - minDelay)
        } else {
            if (Session.debugMode) {
                ConsentLog.print(
                    getAdTypeName(), ": ",
                    "Request will be available in " + (delay - minDelay) / 60000 + " minutes", Log.DEBUG, "CAS.AI"
                )
            }
            notifyLoadFailed(2001, 2)
        }
        return true
    }

    /**
     * The new controller gets the manager before requesting, so its requestAd can proceed. It
     * requests when this one had a pending state 4 or automatic loading applies. This controller
     * is disposed only after the new one has started.
     */
    open fun recreate(data: RemoteData, floors: FloatArray): MediationController {
        val controller = MediationController(type, data, floors, adSize)
        controller.setManager(manager)
        if (loadingState == 4 || CAS.settings.loadingMode != 5) {
            controller.requestAd()
        }
        dispose()
        return controller
    }

    /**
     * The floor only ever goes up within a request. A lower value leaves it unchanged.
     */
    fun applyFloor(floor: Double) {
        if (requestFloor < floor) {
            requestFloor = floor
            if (Session.debugMode) {
                ConsentLog.print(
                    getAdTypeName(), ": ",
                    "Apply request floor " + Session.formatForPrice.format(floor), Log.DEBUG, "CAS.AI"
                )
            }
        }
    }

    /**
     * Every failure is logged. Only a LastPage failure changes state, by clearing the manager's
     * page content.
     */
    fun onUnitFailed(unit: MediationUnit, error: Throwable) {
        val network = unit.networkInfo.net
        val message = getAdTypeName() + " The Ad from " + network + " was failed with"
        Log.e("CAS.AI", message + ": " + error.javaClass.name, error)
        if (network == "LastPage") {
            manager?.setLastPageAdContent(null)
            return
        }
    }

    /**
     * State 3 returns before logging. State 2 logs but sends nothing again. Banners record the new
     * state without callbacks.
     */
    open fun notifyLoadFailed(error: Int, state: Int) {
        if (loadingState == 3) return
        if (Session.debugMode) {
            ConsentLog.print(getAdTypeName(), ": ", "Ads status: " + AdErrors.errorMessage(error), Log.DEBUG, "CAS.AI")
        }
        if (loadingState == 2) return // Already send this error
        loadingState = state
        if (type == AdType.Banner) return
        val adError = AdErrors.errorMessage(error)
        manager?.let { manager ->
            var node = manager.adLoadEvent.root
            while (node != null) {
                val next = node.next
                try {
                    (node.value as AdLoadCallback).onAdFailedToLoad(type, adError)
                } catch (e: Throwable) {
                    Log.e("CAS", "From event", e)
                }
                node = next
            }
        }
    }

    /**
     * Mode 5 while still in state 3 always reports no content. Otherwise any page content, ready
     * waterfall agent or best bid counts.
     */
    fun hasContent(manager: CASMediationManager): Boolean {
        return (loadingState != 3
                || CAS.settings.loadingMode != 5)
                && (manager.lastPageAdContent != null
                || waterfallManager.findReadyAgent() != null
                || biddingManager.findBestAgent() != null)
    }

    override fun getAdTypeName(): String {
        return type.name
    }

    /**
     * Scheduling cancels the previous job, so only the latest delay applies. The weak reference
     * lets a dropped controller skip its retry, and autoRequest does nothing in mode 5.
     */
    fun scheduleRetry(delay: Int) {
        if (Session.debugMode) {
            ConsentLog.print(getAdTypeName(), ": ", "Wait of automatic request after $delay ms", Log.DEBUG, "CAS.AI")
        }
        requestJob?.cancel()
        val weak = WeakReference(this)
        requestJob = CASHandler.post(delay) {
            weak.get()?.let {
                if (Session.debugMode) {
                    ConsentLog.print(it.getAdTypeName(), ": ", "Automatic request retry " + it.retryCount, Log.DEBUG, "CAS.AI")
                }
                it.autoRequest()
            }
        }
    }

    companion object {
        @JvmStatic
        fun containsNetwork(
            list: ArrayList<BiddingUnit>,
            network: String
        ): Boolean {
            // Matches on the unit's network name. An empty list returns false.
            return list.any {
                it.network == network
            }
        }
    }

}
