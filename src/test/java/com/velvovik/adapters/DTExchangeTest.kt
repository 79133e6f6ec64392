/*
 * Checks that DTExchange banner and interstitial ads each report their own revenue, and that an
 * interstitial with no spot id fails. The show helper records the interstitial in its own Events
 * object, so afterwards app.events.shown holds only the banner and single() can read it.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DTExchangeTest {

    @Test
    fun bannerAndFullScreenLoadAndShowWithTheirRevenue() {
        // The impressions pay what the spot ids list: 1.00 and 4.00 per thousand.
        val app = TestApp("dt.ads", """{"networks": [{"net": "DTExchange", "settings":
            {"AppID": "app", "banner_SpotId": "dt-banner-0100", "inter_SpotId": "dt-inter-0400"}}],
            "bannerFloors": [1.0], "interstitialFloors": [4.0], "rewardedFloors": [-1]}""", AdType.Banner, AdType.Interstitial)
        val shown = app.show(AdType.Interstitial)
        assertEquals(listOf("shown DTExchange", "paid", "complete", "closed"), shown.log)
        assertEquals(4.0, shown.shown.single().cpm, 1e-9)
        app.showBanner()
        assertEquals("DTExchange", app.events.shown.single().network)
        assertEquals(1.0, app.events.shown.single().cpm, 1e-9)
    }

    @Test
    fun emptySpotFailsWithInvalidConfiguration() {
        // Only AppID is set, so there is no interstitial spot and the single network's load fails.
        val app = TestApp("dt.empty", """{"networks": [{"net": "DTExchange", "settings": {"AppID": "app"}}],
            "bannerFloors": [-1], "interstitialFloors": [4.0], "rewardedFloors": [-1]}""", AdType.Interstitial)
        assertEquals("Invalid configuration", app.loadError(AdType.Interstitial))
    }
}
