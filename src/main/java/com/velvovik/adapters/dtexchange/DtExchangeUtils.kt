/*
 * Extension functions that turn DT Exchange impression pricing and load error codes into this
 * agent's revenue and failure callbacks. Failure codes follow the same scheme as
 * ExchangeErrorMapper: 3 for no fill, 2 for network and timeout errors, 6 for configuration errors
 * and 0 for the rest.
 */
package com.velvovik.adapters.dtexchange

import com.velvovik.mediation.MediationAgent
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveErrorCode

internal fun MediationAgent.reportImpressionRevenue(data: ImpressionData) {
    // Only USD pricing passes its value on. Any other currency calls the overload without
    // arguments, so no amount is reported.
    if (data.pricing.currency == "USD") {
        onAdRevenuePaid(data.pricing.value, 0)
    } else {
        onAdRevenuePaid()
    }
}


internal fun MediationAgent.reportLoadError(code: InneractiveErrorCode?) {
    when(code) {
        // A null code is handled like NO_FILL, and neither passes a message.
        null, InneractiveErrorCode.NO_FILL -> onAdFailedToLoad(3)
        InneractiveErrorCode.UNKNOWN_APP_ID,
        InneractiveErrorCode.INVALID_INPUT,
        InneractiveErrorCode.ERROR_CONFIGURATION_MISMATCH,
        InneractiveErrorCode.ERROR_CONFIGURATION_NO_SUCH_SPOT,
        InneractiveErrorCode.SPOT_DISABLED,
        InneractiveErrorCode.UNSUPPORTED_SPOT -> onAdFailedToLoad(
            code.toString(),
            6
        )
        InneractiveErrorCode.CONNECTION_TIMEOUT,
        InneractiveErrorCode.CONNECTION_ERROR,
        InneractiveErrorCode.LOAD_TIMEOUT,
        InneractiveErrorCode.IN_FLIGHT_TIMEOUT -> onAdFailedToLoad(
            code.toString(),
            2
        )
        // Both not-initialized codes share one fixed message. Any code not listed here is reported
        // by its name with code 0.
        InneractiveErrorCode.SDK_NOT_INITIALIZED,
        InneractiveErrorCode.SDK_NOT_INITIALIZED_OR_CONFIG_ERROR -> onAdFailedToLoad(
            "Not initialized",
            0
        )
        else -> onAdFailedToLoad(code.toString(), 0)
    }
}
