package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.velvovik.Loopers
import com.velvovik.internal.AdErrors
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChartboostTest {

    private fun settings() = JSONObject().put("AppID", "cb-app").put("AppSignature", "cb-signature")

    @Test
    fun bannerLoadsShowsAndClicks() {
        val driver = NetworkAdsDriver(
            "Chartboost", settings().put("banner_Location", "Home"), AdType.Banner
        )
        val view = driver.showBanner(AdSize.BANNER)
        assertEquals(listOf("presented"), driver.events)
        assertEquals("Chartboost", driver.impression!!.network)
        assertTrue(driver.impression!!.creativeIdentifier!!.startsWith("Home_"))
        view.getChildAt(0).performClick()
        Loopers.idle()
        assertEquals(listOf("presented", "clicked"), driver.events)
    }

    @Test
    fun interstitialLoadsAndShows() {
        val driver = NetworkAdsDriver(
            "Chartboost", settings().put("inter_Location", "Level"), AdType.Interstitial
        )
        assertEquals(listOf("shown", "revenue", "complete", "closed"), driver.showFullScreen(AdType.Interstitial))
        assertTrue(driver.impression!!.creativeIdentifier!!.startsWith("Level_"))
    }

    @Test
    fun rewardedLoadsAndShowsWithItsReward() {
        val driver = NetworkAdsDriver(
            "Chartboost", settings().put("reward_Location", "Shop"), AdType.Rewarded
        )
        assertEquals(listOf("shown", "revenue", "complete", "closed"), driver.showFullScreen(AdType.Rewarded))
        assertEquals("Chartboost", driver.impression!!.network)
    }

    @Test
    fun emptyLocationFailsAsNoFill() {
        val driver = NetworkAdsDriver(
            "Chartboost", settings().put("inter_Location", ""), AdType.Interstitial
        )
        assertEquals(AdErrors.errorMessage(3), driver.loadError(AdType.Interstitial))
    }
}
