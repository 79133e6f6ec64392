package com.velvovik.adapters

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DTExchangeTest {

    @Test
    fun bannerAndFullScreenLoadAndShowWithTheirRevenue() {
        // The impressions pay what the spot ids list: 1.00 and 4.00 per thousand.
        ManagerHarness("dt.ads", """{"networks": [{"net": "DTExchange", "settings":
            {"AppID": "app", "banner_SpotId": "dt-banner-0100", "inter_SpotId": "dt-inter-0400"}}],
            "bannerFloors": [1.0], "interstitialFloors": [4.0], "rewardedFloors": [-1]}""").use {
            assertEquals(listOf("shown DTExchange", "paid 4.0", "complete", "closed"), it.showInterstitial())
            val banner = it.showBanner()
            assertEquals("DTExchange", banner.network)
            assertEquals(1.0, banner.cpm, 1e-9)
        }
    }

    @Test
    fun emptySpotFailsWithInvalidConfiguration() {
        ManagerHarness("dt.empty", """{"networks": [{"net": "DTExchange", "settings": {"AppID": "app"}}],
            "bannerFloors": [-1], "interstitialFloors": [4.0], "rewardedFloors": [-1]}""").use {
            assertEquals("Invalid configuration", it.interstitialError())
        }
    }
}
