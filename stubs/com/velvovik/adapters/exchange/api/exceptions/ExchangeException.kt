/*
 * Stand-in for the exchange SDK's error (see ExchangeAds.kt).
 */
package com.velvovik.adapters.exchange.api.exceptions

class ExchangeException(message: String) : Exception(message)
