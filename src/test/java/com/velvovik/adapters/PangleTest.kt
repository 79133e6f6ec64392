package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.velvovik.Loopers
import com.velvovik.internal.AdErrors
import com.velvovik.sdk.nativead.CASNativeView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PangleTest {

    private fun settings() = JSONObject().put("AppID", "pag-app")

    @Test
    fun bannerShowsTheNativeAdInItsView() {
        val driver = NetworkAdsDriver("Pangle", settings().put("banner_SlotID", "s1"), AdType.Banner)
        val view = driver.showBanner(AdSize.MEDIUM_RECTANGLE)
        assertEquals(listOf("presented"), driver.events)
        assertEquals("Pangle", driver.impression!!.network)
        assertEquals("s1", driver.impression!!.creativeIdentifier)
        val native = view.getChildAt(0) as CASNativeView
        assertEquals("Ad of slot s1", native.headlineView!!.text)
        assertEquals(1, native.mediaView!!.childCount)
        native.callToActionView!!.performClick()
        Loopers.idle()
        assertEquals(listOf("presented", "clicked"), driver.events)
    }

    @Test
    fun rewardedLoadsAndShowsWithItsReward() {
        val driver = NetworkAdsDriver("Pangle", settings().put("reward_SlotID", "r1"), AdType.Rewarded)
        assertEquals(listOf("shown", "revenue", "complete", "closed"), driver.showFullScreen(AdType.Rewarded))
        assertEquals("Pangle", driver.impression!!.network)
    }

    @Test
    fun emptySlotIdFailsAsInvalidConfiguration() {
        val driver = NetworkAdsDriver("Pangle", settings().put("reward_SlotID", ""), AdType.Rewarded)
        assertEquals(AdErrors.errorMessage(6), driver.loadError(AdType.Rewarded))
    }
}
