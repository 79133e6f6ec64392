/*
 * Turns a Chartboost cache result into the agent's load callbacks. A null error reports success,
 * and each error code chooses a message and numeric code for onAdFailedToLoad. The banner and
 * fullscreen Chartboost agents both use it.
 */
package com.velvovik.adapters.chartboost

import com.chartboost.sdk.events.CacheError
import com.velvovik.mediation.MediationAgent

internal object CacheErrorReporter {

    fun reportCacheError(agent: MediationAgent, error: CacheError?) {
        if (error == null) {
            agent.onAdLoaded()
        } else {
            when (error.code) {
                CacheError.Code.INTERNET_UNAVAILABLE,
                CacheError.Code.NETWORK_FAILURE -> agent.onAdFailedToLoad(error.code.name, 2)

                CacheError.Code.NO_AD_FOUND -> agent.onAdFailedToLoad(3)

                CacheError.Code.BANNER_DISABLED -> agent.onAdFailedToLoad("Disabled banner format", 6)

                // Uses the exception message, or fixed text when the exception or its message is
                // null.
                CacheError.Code.INTERNAL -> agent.onAdFailedToLoad(
                    error.exception?.message ?: "Current country not supported", 0
                )

                else -> agent.onAdFailedToLoad(error.code.name + " " + error.exception, 0)
            }
        }
    }

}
