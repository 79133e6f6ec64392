/*
 * Stand-in for the exchange SDK's ad formats and display modes (see ExchangeAds.kt).
 */
package com.velvovik.adapters.exchange.rendering.models

enum class ExchangeAdFormat { INTERSTITIAL }

enum class ExchangeDisplayMode { FULLSCREEN }
