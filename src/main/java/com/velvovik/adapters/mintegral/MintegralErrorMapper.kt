package com.velvovik.adapters.mintegral

import java.util.Locale

/**
 * Turns a Mintegral error message into an error code and the message to report.
 */
internal object MintegralErrorMapper {

    /**
     * Returns the code first and the message second: 3 no fill, 2 no connection, 4 timeout,
     * 6 invalid configuration (ids, app key), 0 anything else.
     */
    fun parseError(errorMsg: String?): Pair<Int, String> {
        val message = errorMsg ?: "Unknown error"
        // Lowercased with the root locale so matching does not depend on the device language, e.g.
        // the Turkish dotless i.
        val text = message.lowercase(Locale.ROOT)
        // The first match wins. "network timeout" gives 2, not 4.
        val code = when {
            "no ads" in text || "no fill" in text -> 3
            "network" in text || "connect" in text -> 2
            "timeout" in text -> 4
            "unitid" in text || "placementid" in text || "appkey" in text || "appid" in text -> 6
            else -> 0
        }
        return Pair(code, message)
    }
}
