package com.velvovik.adapters

import com.cleversolutions.ads.AdType
import com.unity3d.services.banners.BannerView
import com.velvovik.Loopers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnityTest {

    private fun unity(settings: String) =
        """{"networks":[{"net":"Unity","settings":{"AppID":"1000001",$settings}}],
           "bannerFloors":[1.0],"interstitialFloors":[2.0]}"""

    @Test
    fun bannerAndInterstitialLoadAndShow() {
        val app = TestApp("unity.formats",
            unity(""""banner_Placement":"Banner_Android","inter_Placement":"Interstitial_Android""""),
            AdType.Banner, AdType.Interstitial)
        val view = app.loadBanner()
        // The banner's impression counts when the SDK reports it shown.
        Loopers.runUntil { app.events.log.containsAll(listOf("banner presented Unity", "Interstitial loaded")) }
        assertTrue(view.getChildAt(0) is BannerView)

        assertEquals(listOf("shown Unity", "paid", "complete", "closed"), app.show(AdType.Interstitial).log)
    }

    @Test
    fun emptyPlacementFailsAsInvalidConfiguration() {
        val app = TestApp("unity.empty", unity(""""inter_Placement":"""""), AdType.Interstitial)
        Loopers.runUntil { app.events.log.any { it.startsWith("Interstitial") } }
        assertEquals(listOf("Interstitial failed: Invalid configuration"), app.events.log.filter { it.startsWith("Interstitial") })
    }
}
