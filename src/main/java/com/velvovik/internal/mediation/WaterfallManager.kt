/*
 * Runs a priority waterfall of ad units for one ad type, asking one unit at a time to load an ad
 * and using the controller's price floor to end a pass early. run() walks the units from
 * unitIndex, prepares adapters and agents on the way, and returns as soon as a request is in
 * flight, waiting on an agent or an adapter init. Load callbacks and adapter init callbacks
 * re-enter run(), directly or by posting this Runnable to CASHandler. When a pass ends, advance()
 * lowers retries and starts a new pass through scheduleNext(), or asks the controller to resolve a
 * winner once retries reach zero.
 */
package com.velvovik.internal.mediation

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInitListener
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType

internal class WaterfallManager(
    override val adType: AdType,
    val units: Array<MediationUnit>,
    var retries: Int,
    val controller: MediationController
) : Runnable,
    MediationInitListener,
    MediationManager,
    MediationUnitListener {

    override val context: Context?
        get() = controller.contextRef.get() as Context?

    override val adSize: AdSize?
        get() = controller.adSize

    /**
     * Keyed by networkInfo.net, so each network has at most one agent with a request in flight;
     * run() gives a second agent of the same network an error instead.
     */
    val activeAgents = HashMap<String, MediationAgent>()
    /**
     * A value equal to units.size means no pass is running, so nothing is requested until
     * scheduleNext() resets the cursor to 0.
     */
    var unitIndex = units.size
    val requests = MediationTimeoutJob()

    /**
     * Drops the agent from activeAgents only if it is the one stored for its network. Only the
     * agent the timeout job is tracking resumes the waterfall, by posting run(), which looks again
     * at the unit under unitIndex.
     */
    override fun onFailedToLoad(agent: MediationAgent) {
        if (activeAgents.isNotEmpty()) {
            val net = agent.networkInfo.net
            if (activeAgents[net] == agent) {
                activeAgents.remove(net)
            }
        }
        if (requests.isSameUnit(agent)) {
            requests.cancel()
            CASHandler.post(this)
        }
    }

    /**
     * The loaded agent's cpm becomes the floor. If a pass was still running, it is ended at once
     * through advance(); otherwise the controller only rechecks what is loaded.
     */
    override fun onLoaded(agent: MediationAgent) {
        if (activeAgents.isNotEmpty()) {
            val net = agent.networkInfo.net
            if (activeAgents[net] == agent) {
                activeAgents.remove(net)
            }
        }
        if (requests.isSameUnit(agent)) {
            requests.cancel()
        }
        controller.applyFloor(agent.cpm)
        if (unitIndex < units.size) {
            unitIndex = units.size
            advance(controller)
        } else {
            controller.checkLoaded()
        }
    }

    override fun onMediationInitialized(wrapper: MediationAdapter) {
        run()
    }

    override fun run() {
        // While requests are postponed, the cursor is left unchanged, so a later run() resumes at
        // the same unit.
        if (SdkServices.isPostponed(this)) {
            if (SdkServices.logEnabled) Log.println(Log.VERBOSE, "CAS.AI", "${getTag()}: Request was postponed")
            return
        }
        while (unitIndex < units.size) {
            val unit = units[unitIndex]

            // Units whose lvl is below the current retries are skipped. For example, with retries
            // 2 a unit of lvl 1 is skipped; after advance() lowers retries to 1, the next pass
            // includes it.
            if (unit.networkInfo.lvl < retries) {
                unitIndex += 1
                continue
            }
            val requestFloor = controller.requestFloor
            // A unit priced under a positive floor ends the whole pass, not just this unit. For
            // example, floor 2.0 and cpm 1.5 set the cursor to the end, and advance() then runs
            // after the loop.
            if (requestFloor > 0 && unit.cpm < requestFloor) {
                if (SdkServices.logEnabled)
                    Log.println(Log.DEBUG, "CAS.AI", "${getTag()} [${unit.networkInfo.identifier}] Skipped with floor $requestFloor")
                unitIndex = units.size
                break
            }
            val adapter = SdkServices.adapters[unit.networkInfo.net]
            // An event is sent only for the first error on a unit, so later passes over the same
            // failing unit stay quiet.
            val shouldNotifyEvent = unit.error.isEmpty()
            if (adapter == null) {
                unit.error = "Adapter not found"
                unit.statusCode = 52
                if (shouldNotifyEvent) controller.notifyEvent(unit, 2)
                unitIndex += 1
                continue
            }
            if (!adapter.isInitialized) {
                val initError = adapter.errorMessage
                if (initError == null) {
                    unit.error = "Initializing"
                    // This manager is the init listener, and onMediationInitialized() calls run()
                    // again at the same cursor, so the pass pauses here without moving on.
                    adapter.initialize(this)

                    if (shouldNotifyEvent) controller.notifyEvent(unit, 2)
                    return
                }

                unit.error = initError
                if (shouldNotifyEvent) controller.notifyEvent(unit, 2)
                unitIndex += 1
                continue
            }
            // Status 1 marks an entry that still needs an agent; createAgent() may put an agent in
            // its array slot.
            if (unit.statusCode == 1) {
                createAgent(unitIndex, adapter)
            }
            // The slot is read again because createAgent() may have just replaced the entry.
            val agent = units[unitIndex] as? MediationAgent
            // An agent that is still loading keeps the waterfall waiting on it
            if (agent != null && agent.statusCode == 2) return
            if (agent == null || !agent.isRequestAllowed()) {
                unitIndex += 1
                continue
            }
            var requestResult = false
            try {
                // An agent that still has a content listener is not requested again. requestResult
                // stays false, so the walk moves to the next unit.
                if (agent.contentListener != null) {
                    agent.error = "Agent still visible"
                } else {
                    agent.setLoadListener(this)
                    // An ad that is already cached counts as a success at once, and no network
                    // request is made.
                    if (agent.isAdCached()) {
                        agent.onRequestSuccess()
                        requestResult = true
                    } else {
                        val net = agent.networkInfo.net
                        val anotherAgent = activeAgents[net]
                        if (anotherAgent != null && anotherAgent != agent) {
                            agent.error = "Another is already processed"
                        } else {
                            if (SdkServices.logEnabled) Log.println(Log.VERBOSE, "CAS.AI", "${getTag()} [${agent.networkInfo.identifier}] Begin request")
                            // The agent is recorded before scheduling so that the same network is
                            // blocked for other agents until its callback removes it.
                            activeAgents[net] = agent
                            requests.scheduleRequest(agent)
                            requestResult = true
                        }
                    }
                }
            } catch (e: ActivityNotFoundException) {
                agent.onRequestFailed("Required Activity context", 0, 5000)
            } catch (e: Throwable) {
                agent.onRequestFailed(e.toString(), 0, 360000)
            } finally {
                // Runs after every attempt, including ones that threw, so the controller sees each
                // request outcome.
                controller.notifyEvent(agent, 2)
            }
            // A successful start ends this run(); the agent's load callback continues the
            // waterfall.
            if (requestResult) return
            unitIndex += 1
        }

        return advance(controller)
    }

    fun advance(controller: MediationController) {
        unitIndex = units.size
        if (SdkServices.logEnabled) {
            val tag = getTag()
            // One character per unit status
            if (units.isNotEmpty()) Log.println(Log.VERBOSE, "CAS.AI", "$tag: ${units.joinToString("") {
                when (it.statusCode) {
                    0 -> "*"
                    1 -> "_"
                    2 -> "~"
                    3 -> "+"
                    30, 36 -> "-"
                    40 -> "T"
                    32, 33 -> "-"
                    51 -> "_"
                    52 -> "-"
                    71, 72, 73 -> ">"
                    else -> "?"
                }
            }}")
        }

        // Each pass spends one retry. If any agent already holds a cached ad, the controller is
        // told before the next pass is scheduled.
        if (retries > 0) {
            retries -= 1
            val hasLoaded = units.firstOrNull { it is MediationAgent && it.isAdCached() }
            if (hasLoaded != null) controller.checkLoaded()

            scheduleNext(controller)
        } else {
            controller.resolveWinner()
        }
    }

    /**
     * Returns the first cached agent in array order. Without a connection, only agents that allow
     * showing offline qualify.
     */
    fun findReadyAgent(): MediationAgent? {
        val hasNetwork = SdkServices.connectivity.isConnected()
        units.forEach {
            if (it is MediationAgent && it.isAdCached()) {
                if (hasNetwork || it.isShowWithoutNetwork()) return it
                if (SdkServices.logEnabled) {
                    Log.println(Log.DEBUG, "CAS.AI", "${getTag()} [${it.networkInfo.identifier}] Ready but show are not allowed without network connection")
                }
            }
        }
        return null
    }

    /**
     * Called while the cursor is at the end, this starts a new pass from 0. Called during a pass,
     * it only raises the floor to the cpm of a ready agent. Either way, run() is posted to
     * CASHandler.
     */
    fun scheduleNext(controller: MediationController) {
        if (unitIndex >= units.size) {
            unitIndex = 0
            if (SdkServices.logEnabled) Log.println(Log.VERBOSE, "CAS.AI", "${getTag()}: Begin request with priority $retries")
        } else {
            val readyAgent = findReadyAgent()
            if (readyAgent != null) controller.applyFloor(readyAgent.cpm)
        }
        CASHandler.post(this)
    }

    /**
     * Maps the ad type flag 1, 2 or 4 to a banner, interstitial or rewarded agent and puts the
     * agent in the entry's slot. A missing Activity keeps status 1, so a later pass tries again.
     * Other failures set status 51, including a null adSize for banners, since the !! throws.
     */
    fun createAgent(index: Int, adapter: MediationAdapter?) {
        val unit = units[index]
        if (adapter == null) {
            Log.println(Log.WARN, "CAS.AI", "${getTag()} [${unit.networkInfo.identifier}] Try create agent with lost adapter")
            return
        }
        try {
            val agent: MediationAgent = when (adType.toFlag()) {
                1 -> adapter.initBanner(unit.networkInfo, controller.adSize!!)
                2 -> adapter.initInterstitial(unit.networkInfo)
                4 -> adapter.initRewarded(unit.networkInfo)
                else -> throw NotImplementedError()
            }
            agent.initManager(this, unit.cpm, unit.networkInfo)
            units[index] = agent
            if (SdkServices.logEnabled) Log.println(Log.VERBOSE, "CAS.AI", "${getTag()} [${unit.networkInfo.identifier}] Agent created")
        } catch (e: NotImplementedError) {
            if (SdkServices.logEnabled) Log.println(Log.DEBUG, "CAS.AI", "${getTag()} [${unit.networkInfo.identifier}] Create for not supported format")
            unit.error = "Format not supported"
            unit.statusCode = 51
        } catch (e: ActivityNotFoundException) {
            if (SdkServices.logEnabled) Log.println(Log.DEBUG, "CAS.AI", "${getTag()} [${unit.networkInfo.identifier}] Init Agent delayed: $e")
            unit.error = "Wait of Activity"
            unit.statusCode = 1
        } catch (e: Throwable) {
            unit.error = e.localizedMessage.orEmpty()
            Log.println(Log.WARN, "CAS.AI", "${getTag()} [${unit.networkInfo.identifier}] Create failed: ${unit.error}")
            unit.statusCode = 51
        }
        // Runs after every path of the try, whether or not an agent was created.
        unit.networkInfo.freeMemory()
        onUnitUpdate(units[index])
    }

    /**
     * Puts a new entry in the place of an agent taken out to be shown.
     */
    fun resetUnit(index: Int, settings: NetworkSettings) {
        // The new entry keeps the cpm of the agent it replaces, so floor checks for this slot stay
        // the same.
        units[index] = WaterfallEntry(settings, units[index].cpm)
    }

    fun loadUnit(unit: MediationUnit) {
        // Schedules the waterfall as a whole; it does not load the given unit by itself.
        scheduleNext(controller)
    }

    override fun onUnitUpdate(unit: MediationUnit) {
        controller.notifyEvent(unit, 2)
    }

    /**
     * Used as the prefix of every log line from this manager.
     */
    override fun getTag(): String {
        return controller.getAdTypeName() + " Waterfall"
    }
}
