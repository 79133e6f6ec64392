/*
 * Runs one bidding pass over a manager's units on the handler thread. Units are sorted by last
 * price, highest first, when the pass is created. Walking them, run stops when a unit is loading,
 * skips units that may not be requested, and passes each received unit's cpm to applyFloor. It
 * places a bid on the first unit whose adapter is initialised, or starts that adapter's
 * initialisation and waits to be reposted by onMediationInitialized. When the walk ends without
 * starting work and this is still the manager's task, it clears the task and asks the controller
 * to resolve the winner. The manager is held through a weak reference, so run does nothing once
 * the manager is gone.
 */
package com.velvovik.internal.bidding

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import com.velvovik.internal.ContainerHolder
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInitListener
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import java.lang.ref.WeakReference

internal class BiddingRequest(
    manager: BiddingManager,
    context: Context
) : Runnable, MediationInitListener {

    /**
     * Created once with the manager's ad size at construction.
     */
    val requester = OpenRtbBidRequest(context, manager.getAdSize())
    val logBuilder = StringBuilder()
    /**
     * A sorted snapshot, so price changes after construction do not reorder this pass.
     */
    val units: Array<out BiddingUnit> = manager.getUnits().sortedArrayWith(manager)
    val managerRef = ContainerHolder(WeakReference(manager))

    init {
        // Reset the error delay for units with status 41
        for (unit in units) {
            if (unit.statusCode == 41) {
                // The unit's error text is kept; only the two delay values are set to 0.
                unit.setErrorDelay(unit.error, 0, 0)
            }
        }
    }

    /**
     * Reposting restarts the walk from the first unit, now with the adapter initialised.
     */
    override fun onMediationInitialized(wrapper: MediationAdapter) {
        CASHandler.post(this)
    }

    override fun run() {
        val manager = managerRef.get() as BiddingManager? ?: return
        // A postponed pass returns and leaves the manager's task set.
        if (SdkServices.isPostponed(this)) {
            if (SdkServices.isDebug) {
                BiddingLog.log(
                    manager.getAdTypeName(),
                    ": Flow was postponed",
                    Log.VERBOSE,
                    "CAS.AI"
                )
            }
            return
        }
        // An active requester means a bid is already in flight, so a second bid is not placed.
        if (requester.isActive()) {
            if (SdkServices.isDebug) {
                BiddingLog.log(
                    manager.getAdTypeName(),
                    ": Flow is already running",
                    Log.VERBOSE,
                    "CAS.AI"
                )
            }
            return
        }

        if (SdkServices.isDebug) logBuilder.clear().append("Flow state").appendLine()

        for (unit in units) {
            // Returning instead of skipping stops the whole pass, so lower-priced units are not
            // requested while one unit loads.
            if (unit.statusCode == 2) {
                if (SdkServices.isDebug) {
                    Log.println(
                        Log.VERBOSE, "CAS.AI",
                        "${manager.getAdTypeName()} [${unit.networkInfo.identifier}] Loading"
                    )
                }
                return
            }
            if (!unit.isRequestAllowed) {
                // An empty error text is logged as "Penalty".
                if (unit.error.isEmpty()) logStatus(unit, "Penalty")
                else logStatus(unit, unit.error)
                continue
            }

            if (unit.isAdCachedAndNotExpired) {
                logStatus(unit, "Received")
                (managerRef.get() as? BiddingManager)?.controller?.applyFloor(unit.cpm)
                continue
            }

            try {
                // If Network Adapter not found then Network not introduced to App
                val wrapper = SdkServices.adapters.getAdapter(unit.network)
                // A missing adapter is recorded as the unit's error and the walk moves on.
                if (wrapper == null) {
                    unit.error = "Adapter not found"
                    logStatus(unit, unit.error)
                    manager.controller.notifyEvent(unit, 1)
                    continue
                }
                if (wrapper.isInitialized) {
                    if (SdkServices.isDebug) {
                        Log.println(
                            Log.VERBOSE, "CAS.AI",
                            "${manager.getAdTypeName()} [${unit.networkInfo.identifier}] Begin request"
                        )
                    }
                    // The return leaves the task set; the unit's response comes back through
                    // onUnitResponse, which reposts this pass.
                    unit.manager = manager
                    val floor = manager.controller.requestFloor
                    requester.placeBid(unit, floor)
                    manager.controller.notifyEvent(unit, 1)
                    return
                }
                val initError = wrapper.errorMessage
                // A null error message with an uninitialised adapter means initialisation has not
                // run yet, so the unit is marked status 1 and this pass waits as the init
                // listener.
                if (initError == null) {
                    if (SdkServices.isDebug) {
                        Log.println(
                            Log.VERBOSE, "CAS.AI",
                            "${manager.getAdTypeName()} [${unit.networkInfo.identifier}] Wait of network initialization"
                        )
                    }
                    unit.error = "Initialize"
                    unit.statusCode = 1
                    wrapper.initialize(this@BiddingRequest)
                    manager.controller.notifyEvent(unit, 1)
                    return
                }
                // An adapter that failed to initialise only skips its unit; the walk continues.
                logStatus(unit, "Init error: $initError")
                unit.error = initError
                manager.controller.notifyEvent(unit, 1)
            } catch (e: ActivityNotFoundException) {
                try {
                    unit.onRequestFailed(
                        "Required Activity context", 0, 5000
                    )
                } finally {
                    manager.controller.notifyEvent(unit, 1)
                }
            } catch (e: Throwable) {
                try {
                    unit.onRequestFailed(e.toString(), 0, 6 * 60000)
                } finally {
                    manager.controller.notifyEvent(unit, 1)
                }
            }
        }

        if (SdkServices.isDebug) {
            Log.println(
                Log.VERBOSE, "CAS.AI",
                manager.getAdTypeName() + ": " + logBuilder
            )
            logBuilder.clear()
        }

        // Only the current task resolves the winner; a pass that has been replaced by a newer one
        // only logs the mismatch.
        if (this === manager.task) {
            manager.task = null
            manager.controller.resolveWinner()
        } else if (SdkServices.isDebug) {
            BiddingLog.log(
                manager.getAdTypeName(),
                ": Request Task mismatch",
                Log.VERBOSE,
                "CAS.AI"
            )
        }
    }

    /**
     * Builds a tree-style status line for each unit, and only in debug mode.
     */
    fun logStatus(unit: BiddingUnit, status: String) {
        if (SdkServices.isDebug) {
            logBuilder.append("├── ").append(unit.networkInfo.identifier).append(": ").append(status)
            logBuilder.appendLine()
        }
    }
}
