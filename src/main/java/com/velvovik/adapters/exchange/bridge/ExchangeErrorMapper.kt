/*
 * Classifies an ExchangeException by its message text alone, through
 * ExchangeErrorType.fromMessage. No bids maps to 3, network errors to 2, an invalid config id to
 * 6, and anything else to 0.
 */
package com.velvovik.adapters.exchange.bridge

import com.velvovik.adapters.exchange.api.data.ExchangeErrorType
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException

internal fun ExchangeException.toMediationErrorCode(): Int {
    val type = ExchangeErrorType.fromMessage(message)

    return when (type) {
        ExchangeErrorType.NO_BIDS -> 3
        ExchangeErrorType.NETWORK_ERROR -> 2
        ExchangeErrorType.INVALID_CONFIG_ID -> 6
        else -> 0
    }
}
