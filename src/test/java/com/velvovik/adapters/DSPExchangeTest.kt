package com.velvovik.adapters

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DSPExchangeTest {

    @Test
    fun displayBidWinsOverInMobiAndShows() {
        // InMobi bids 1.50 first; the Exchange then bids its 3.00 above that floor and wins.
        ManagerHarness("exchange.display", """{"networks": [
            {"net": "InMobi", "settings": {"AppID": "account", "inter_PlacementId": 1700000000150, "bidding": true}},
            {"net": "DSPExchange", "settings": {"inter_PlacementId": "dsp-inter-0300"}}],
            "bannerFloors": [-1, -1], "interstitialFloors": [4.2, 3.8], "rewardedFloors": [-1, -1]}""").use {
            assertEquals(listOf("shown DSPExchange", "paid 3.0", "complete", "closed"), it.showInterstitial())
        }
    }

    @Test
    fun bannerBidLoadsAndShows() {
        ManagerHarness("exchange.banner", """{"networks": [
            {"net": "DSPExchange", "settings": {"banner_PlacementId": "dsp-banner-0120"}}],
            "bannerFloors": [0.9], "interstitialFloors": [-1], "rewardedFloors": [-1]}""").use {
            val shown = it.showBanner()
            assertEquals("DSPExchange", shown.network)
            assertEquals(1.2, shown.cpm, 1e-6)
        }
    }

    @Test
    fun emptyPlacementFailsWithInvalidConfiguration() {
        ManagerHarness("exchange.empty", """{"networks": [{"net": "DSPExchange", "settings": {}}],
            "bannerFloors": [-1], "interstitialFloors": [3.8], "rewardedFloors": [-1]}""").use {
            assertEquals("Invalid configuration", it.interstitialError())
        }
    }
}
