/*
 * Checks the DSPExchange adapter: winning an interstitial auction against a bidding InMobi unit, a
 * banner bid, and the failure of a network with no placement. The price asserted is read from the
 * shown ad's AdStatusHandler, so it is the price the ad was shown at.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DSPExchangeTest {

    @Test
    fun displayBidWinsOverInMobiAndShows() {
        // InMobi bids 1.50 first; the Exchange then bids its 3.00 above that floor and wins.
        val app = TestApp("exchange.display", """{"networks": [
            {"net": "InMobi", "settings": {"AppID": "account", "inter_PlacementId": 1700000000150, "bidding": true}},
            {"net": "DSPExchange", "settings": {"inter_PlacementId": "dsp-inter-0300"}}],
            "bannerFloors": [-1, -1], "interstitialFloors": [4.2, 3.8], "rewardedFloors": [-1, -1]}""", AdType.Interstitial)
        val shown = app.show(AdType.Interstitial)
        assertEquals(listOf("shown DSPExchange", "paid", "complete", "closed"), shown.log)
        // The cpm is 3.0, the Exchange's bid, which lies below both listed floors, 4.2 and 3.8.
        assertEquals(3.0, shown.shown.single().cpm, 1e-9)
    }

    @Test
    fun bannerBidLoadsAndShows() {
        val app = TestApp("exchange.banner", """{"networks": [
            {"net": "DSPExchange", "settings": {"banner_PlacementId": "dsp-banner-0120"}}],
            "bannerFloors": [0.9], "interstitialFloors": [-1], "rewardedFloors": [-1]}""", AdType.Banner)
        app.showBanner()
        assertEquals("DSPExchange", app.events.shown.single().network)
        // The banner shows at 1.2, above its 0.9 floor. This check uses a looser tolerance than
        // the 1e-9 used elsewhere.
        assertEquals(1.2, app.events.shown.single().cpm, 1e-6)
    }

    @Test
    fun emptyPlacementFailsWithInvalidConfiguration() {
        val app = TestApp("exchange.empty", """{"networks": [{"net": "DSPExchange", "settings": {}}],
            "bannerFloors": [-1], "interstitialFloors": [3.8], "rewardedFloors": [-1]}""", AdType.Interstitial)
        assertEquals("Invalid configuration", app.loadError(AdType.Interstitial))
    }
}
