package com.velvovik.adapters

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InMobiTest {

    @Test
    fun interstitialLoadsAndShowsFromTheWaterfall() {
        ManagerHarness("inmobi.inter", """{"networks": [{"net": "InMobi", "settings":
            {"AppID": "account", "inter_PlacementId": 1700000000420}}],
            "bannerFloors": [-1], "interstitialFloors": [4.2], "rewardedFloors": [-1]}""").use {
            assertEquals(listOf("shown InMobi", "paid 4.2", "complete", "closed"), it.showInterstitial())
        }
    }

    @Test
    fun bannerBidWinsOverAnExchangeBidUnderItsFloorAndShows() {
        // InMobi bids 2.50 first; the Exchange lists 1.20, under that floor, and does not bid.
        ManagerHarness("inmobi.bidding", """{"networks": [
            {"net": "InMobi", "settings": {"AppID": "account", "banner_PlacementId": 1700000000250, "bidding": true}},
            {"net": "DSPExchange", "settings": {"banner_PlacementId": "dsp-banner-0120"}}],
            "bannerFloors": [1.1, 0.9], "interstitialFloors": [-1, -1], "rewardedFloors": [-1, -1]}""").use {
            val shown = it.showBanner()
            assertEquals("InMobi", shown.network)
            assertEquals(2.5, shown.cpm, 1e-9)
        }
    }

    @Test
    fun emptyPlacementFailsWithInvalidConfiguration() {
        ManagerHarness("inmobi.empty", """{"networks": [{"net": "InMobi", "settings": {"AppID": "account"}}],
            "bannerFloors": [-1], "interstitialFloors": [4.2], "rewardedFloors": [-1]}""").use {
            assertEquals("Invalid configuration", it.interstitialError())
        }
    }
}
