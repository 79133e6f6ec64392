/*
 * Maps SDK error codes to messages and unit statuses to error codes, and gathers small helpers for
 * agents, configuration keys and deferred work. describe backs errorMessage, create and
 * createError, which all return the same text. The cancel, destroyAgent and releaseAgent helpers
 * detach listeners from an agent, and destroyAgent and releaseAgent also dispose its ad.
 */
package com.velvovik.internal

import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.CASEvent
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdsSettings
import com.cleversolutions.ads.MediationManager

/**
 * Error codes and their messages, and the small shared steps around agents and keys.
 */
internal object AdErrors {

    private val messages = mapOf(
        0 to "Internal error",
        2 to "No internet connection detected",
        3 to "No Fill",
        4 to "Reached timeout",
        6 to "Invalid configuration",
        1001 to "Ad are not ready. You need to call Load ads or use one of the automatic cache mode.",
        1002 to "Manager is disabled",
        1004 to "Reached cap for user",
        2001 to "The interval between impressions Ad has not yet passed.",
        2002 to "Another ad already displayed on screen",
        2003 to "Application is paused"
    )

    /**
     * A code missing from the map gets a generic text; e.g. 7 gives "Error 7".
     */
    @JvmStatic
    fun describe(code: Int): String = messages[code] ?: "Error $code"

    fun errorMessage(code: Int): String = describe(code)

    fun create(code: Int): String = describe(code)

    fun createError(code: Int): String = describe(code)

    /**
     * The error code of a unit status: 30 to 39 give 0 to 9, a timeout 4, not ready 1001.
     */
    @JvmStatic
    fun fromStatusCode(status: Int): Int = when (status) {
        in 30..39 -> status - 30
        // Status 33 falls in the range above and gives 3, No Fill; statuses 40 and 41 lie outside
        // that range and are mapped one by one.
        40 -> 4
        41 -> 1001
        else -> 0
    }

    fun statusToError(status: Int): Int = fromStatusCode(status)

    /**
     * Both values are fixed, whatever the settings: 150 seconds for a request and 10 seconds
     * between retries.
     */
    fun requestTimeout(settings: AdsSettings): Long = 150_000L

    fun retryDelay(settings: AdsSettings): Int = 10_000

    /**
     * Catching Throwable also covers linkage errors raised while the class loads, so an absent
     * network SDK gives null instead of a crash.
     */
    fun findClass(name: String): Class<*>? = try {
        Class.forName(name)
    } catch (e: Throwable) {
        null
    }

    /**
     * The key is the manager id with a fixed prefix; AdUnitResolver uses it for the saved
     * configuration and, with a suffix, for its save time.
     */
    fun getConfigKey(manager: MediationManager): String = "cas_config_" + manager.managerID

    fun cacheKey(manager: MediationManager): String = getConfigKey(manager)

    /**
     * E.g. a 320 by 50 size gives "320x50".
     */
    fun getSizeKey(size: AdSize): String = "${size.width}x${size.height}"

    /**
     * Banner sizes each ask the manifest check for hardware acceleration.
     */
    fun sizeFlag(size: AdSize): Int = 1

    fun cancel(agent: MediationAgent) {
        agent.contentListener = null
    }

    fun cancel(event: CASEvent<*>) {
        event.clear()
    }

    /**
     * Only agents hold a load listener and an ad; any other unit is left as it is.
     */
    fun destroyAgent(unit: MediationUnit) {
        if (unit is MediationAgent) {
            unit.loadListener = null
            unit.disposeAd()
        }
    }

    fun releaseAgent(agent: MediationAgent) {
        agent.contentListener = null
        destroyAgent(agent)
    }

    fun detachFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Posts again the work that waited and empties the list.
     */
    fun reset(waiting: MutableList<Runnable>) {
        // The list is copied and cleared under its own lock and the tasks are posted after the
        // lock is released. Work added after the copy stays in the list for the next reset.
        val tasks = synchronized(waiting) { ArrayList(waiting).also { waiting.clear() } }
        for (task in tasks) CASHandler.post(task)
    }
}
