/*
 * Translates a Vungle error into the agent's own load-failure and show-failure callbacks, choosing
 * the failure code by matching the Vungle error code against fixed groups.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.MediationAgent
import com.vungle.ads.VungleError

// Maps Vungle load error codes to CAS load errors
fun MediationAgent.handleLoadError(error: VungleError) {
    // Each listed group shares one failure code; any code that is not listed falls to the else
    // branch with code 0.
    when (error.code) {
        2,
        201,
        207,
        222,
        500,
        10003,
        10013,
        10019,
        10028,
        10034,
        10035 -> {
            onAdFailedToLoad(error.errorMessage, 6)
        }

        // Code 304 ignores the Vungle message and reports a fixed "Ad Expired" text.
        304 -> onAdFailedToLoad("Ad Expired", 1001, 0)

        10001 -> onAdFailedToLoad(3)

        10011,
        10020,
        10024,
        10033,
        10038 -> {
            onAdFailedToLoad(error.errorMessage, 2)
        }

        else -> onAdFailedToLoad(error.errorMessage, 0)
    }
}

/**
 * Codes 307, 10015 and 10038 are reported as a plain Error holding only the message; every other
 * code passes the VungleError itself.
 */
fun MediationAgent.handleShowError(error: VungleError) {
    val code = error.code
    if (code != 307 && code != 10015 && code != 10038) {
        onAdFailedToShow(error)
    } else {
        onAdFailedToShow(Error(error.errorMessage))
    }
}
