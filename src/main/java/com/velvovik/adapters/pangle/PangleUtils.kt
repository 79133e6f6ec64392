/*
 * Shared Pangle helpers used by the banner and rewarded agents: one stores a loaded ad and its tag
 * ID on the agent, another maps Pangle load error codes onto the agent's failure callback.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PangleAd
import com.velvovik.mediation.MediationAgent

internal object PangleUtils {

    fun getTagId(ad: PangleAd?): String? {
        return ad?.mediaExtraInfo?.get("tag_id") as? String
    }

    fun handleLoadedAd(agent: MediationAgent, ad: PangleAd?): Boolean {
        if (ad == null) {
            agent.onAdFailedToLoad("Loaded but instance is lost", 0)
            return false
        }
        agent.creativeIdentifier = getTagId(ad)
        (agent as PangleAdHolder).pangleAd = ad
        return true
    }

    fun handleLoadError(agent: MediationAgent, code: Int, message: String?) {
        when (code) {
            -2 -> agent.onAdFailedToLoad(2)
            -11 -> agent.onAdFailedToLoad(message, 1001, 0)
            601, 602 -> agent.onAdFailedToLoad(2)
            10000 -> agent.onAdFailedToLoad("Not initialized", 0)
            20001, -16 -> agent.onAdFailedToLoad(message, 3)
            else -> {
                if (isKnownErrorCode(code)) {
                    agent.onAdFailedToLoad(message, 6)
                } else {
                    // For example, code 500 lies outside every known range, so the text becomes
                    // the message followed by " Code: 500".
                    agent.onAdFailedToLoad("$message Code: $code", 0)
                }
            }
        }
    }

    fun isKnownErrorCode(code: Int): Boolean {
        return code in 40000..40034 || code in -10..-3 || code in 101..109
    }

}
