/*
 * Checks InMobi interstitials from the waterfall and InMobi banners by bidding. In the waterfall
 * test the asserted cpm equals the 4.2 floor. In the bidding test it is the 2.5 bid, above the 1.1
 * floor. The bidding test also checks that destroying the banner view tears down the InMobi
 * banner.
 */
package com.velvovik.adapters

import android.view.ViewGroup
import com.cleversolutions.ads.AdType
import com.inmobi.ads.InMobiBanner
import com.velvovik.Loopers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InMobiTest {

    @Test
    fun interstitialLoadsAndShowsFromTheWaterfall() {
        val app = TestApp("inmobi.inter", """{"networks": [{"net": "InMobi", "settings":
            {"AppID": "account", "inter_PlacementId": 1700000000420}}],
            "bannerFloors": [-1], "interstitialFloors": [4.2], "rewardedFloors": [-1]}""", AdType.Interstitial)
        val shown = app.show(AdType.Interstitial)
        assertEquals(listOf("shown InMobi", "paid", "complete", "closed"), shown.log)
        assertEquals(4.2, shown.shown.single().cpm, 1e-9)
    }

    @Test
    fun bannerBidWinsOverAnExchangeBidUnderItsFloorAndShows() {
        // InMobi bids 2.50 first; the Exchange lists 1.20, under that floor, and does not bid.
        val app = TestApp("inmobi.bidding", """{"networks": [
            {"net": "InMobi", "settings": {"AppID": "account", "banner_PlacementId": 1700000000250, "bidding": true}},
            {"net": "DSPExchange", "settings": {"banner_PlacementId": "dsp-banner-0120"}}],
            "bannerFloors": [1.1, 0.9], "interstitialFloors": [-1, -1], "rewardedFloors": [-1, -1]}""", AdType.Banner)
        val view = app.showBanner()
        assertEquals("InMobi", app.events.shown.single().network)
        assertEquals(2.5, app.events.shown.single().cpm, 1e-9)
        // The banner view's destroy destroys the InMobi banner, which drops its ad.
        val banner = (view.getChildAt(0) as ViewGroup).getChildAt(0) as InMobiBanner
        view.destroy()
        // The preload manager's info turning null marks the dropped ad, and runUntil waits for it
        // because the teardown is awaited rather than immediate.
        Loopers.runUntil { banner.preloadManager.info == null }
    }

    @Test
    fun emptyPlacementFailsWithInvalidConfiguration() {
        // Only AppID is set, so there is no interstitial placement to load.
        val app = TestApp("inmobi.empty", """{"networks": [{"net": "InMobi", "settings": {"AppID": "account"}}],
            "bannerFloors": [-1], "interstitialFloors": [4.2], "rewardedFloors": [-1]}""", AdType.Interstitial)
        assertEquals("Invalid configuration", app.loadError(AdType.Interstitial))
    }
}
