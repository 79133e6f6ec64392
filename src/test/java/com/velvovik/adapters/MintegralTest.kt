package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.velvovik.Loopers
import com.velvovik.internal.AdErrors
import com.velvovik.sdk.nativead.CASNativeView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MintegralTest {

    private fun settings() = JSONObject().put("AppID", "mb-app").put("AppKey", "mb-key")

    @Test
    fun bannerLoadsAndLogsItsImpression() {
        val driver = NetworkAdsDriver(
            "Mintegral",
            settings().put("banner_PlacementID", "p1").put("banner_UnitID", "u1"), AdType.Banner
        )
        val view = driver.showBanner(AdSize.BANNER)
        assertEquals(listOf("presented"), driver.events)
        assertEquals("Mintegral", driver.impression!!.network)
        assertTrue(driver.impression!!.creativeIdentifier!!.startsWith("u1_"))
        view.getChildAt(0).performClick()
        Loopers.idle()
        assertEquals(listOf("presented", "clicked"), driver.events)
    }

    @Test
    fun nativeBannerBindsTheCampaignAndLogsItsImpression() {
        val driver = NetworkAdsDriver(
            "Mintegral", settings().put("banner_native_UnitID", "n1"), AdType.Banner
        )
        val view = driver.showBanner(AdSize.MEDIUM_RECTANGLE)
        assertEquals(listOf("presented"), driver.events)
        val native = view.getChildAt(0) as CASNativeView
        assertTrue(native.headlineView!!.text.endsWith("of n1"))
        assertEquals(1, native.mediaView!!.childCount)
        native.callToActionView!!.performClick()
        Loopers.idle()
        assertEquals(listOf("presented", "clicked"), driver.events)
    }

    @Test
    fun interstitialLoadsAndShows() {
        val driver = NetworkAdsDriver(
            "Mintegral", settings().put("inter_UnitID", "i1"), AdType.Interstitial
        )
        assertEquals(listOf("shown", "revenue", "complete", "closed"), driver.showFullScreen(AdType.Interstitial))
        assertEquals("Mintegral", driver.impression!!.network)
        assertTrue(driver.impression!!.creativeIdentifier!!.startsWith("i1_"))
    }

    @Test
    fun emptyUnitIdFailsAsInvalidConfiguration() {
        val driver = NetworkAdsDriver(
            "Mintegral", settings().put("inter_UnitID", ""), AdType.Interstitial
        )
        assertEquals(AdErrors.errorMessage(6), driver.loadError(AdType.Interstitial))
    }
}
