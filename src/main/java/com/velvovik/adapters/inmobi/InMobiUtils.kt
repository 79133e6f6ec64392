/*
 * Helpers shared by the InMobi agents that turn SDK status into mediation error codes and build
 * privacy extras.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.mediation.MediationPrivacy
import com.inmobi.ads.InMobiAdRequestStatus

object InMobiUtils {

    /**
     * A null status counts the same as NO_FILL and gives 3; network, timeout and repeated-load
     * codes give 2; invalid request or configuration codes give 6; every other code gives 0.
     */
    fun toMediationError(status: InMobiAdRequestStatus?): Int {
        return when (status?.statusCode) {
            null,
            InMobiAdRequestStatus.StatusCode.NO_FILL -> 3

            InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE,
            InMobiAdRequestStatus.StatusCode.REQUEST_TIMED_OUT,
            InMobiAdRequestStatus.StatusCode.LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING,
            InMobiAdRequestStatus.StatusCode.GET_SIGNALS_CALLED_WHILE_LOADING,
            InMobiAdRequestStatus.StatusCode.REPETITIVE_LOAD,
            InMobiAdRequestStatus.StatusCode.EARLY_REFRESH_REQUEST -> 2

            InMobiAdRequestStatus.StatusCode.REQUEST_INVALID,
            InMobiAdRequestStatus.StatusCode.MISSING_REQUIRED_DEPENDENCIES,
            InMobiAdRequestStatus.StatusCode.MONETIZATION_DISABLED,
            InMobiAdRequestStatus.StatusCode.CONFIGURATION_ERROR -> 6

            else -> 0
        }
    }

    /**
     * coppa is "1" only when isAppliesCOPPA returns true and "0" for false or null; any exception
     * returns null instead of a map.
     */
    fun buildPrivacyExtras(privacySettings: MediationPrivacy): HashMap<String, String?>? {
        return try {
            val coppa = if (privacySettings.isAppliesCOPPA("InMobi") == true) "1" else "0"
            HashMap<String, String?>().apply {
                put("coppa", coppa)
            }
        } catch (e: Throwable) {
            null
        }
    }

}
