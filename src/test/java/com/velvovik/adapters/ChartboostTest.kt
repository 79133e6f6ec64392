/*
 * Checks the Chartboost adapter's banner, interstitial and rewarded ads, a FullscreenAgent whose
 * ad is cached before it is requested, and the error an empty location gives. The chartboost
 * helper adds the app id and signature and splices in one location setting, so each app enables
 * only the format it names. TestApp's show helpers wait on the loopers. The click checks call
 * Loopers.idle so the click callback reaches the log before it is read.
 */
package com.velvovik.adapters

import com.chartboost.sdk.Mediation
import com.chartboost.sdk.ads.Interstitial
import com.chartboost.sdk.callbacks.InterstitialCallback
import com.cleversolutions.ads.AdType
import com.velvovik.adapters.chartboost.FullscreenAgent
import com.velvovik.Loopers
import com.velvovik.internal.AdErrors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChartboostTest {

    private fun chartboost(location: String) =
        TestApp.only("Chartboost", """{"AppID":"cb-app","AppSignature":"cb-signature",$location}""")

    @Test
    fun bannerLoadsShowsAndClicks() {
        val app = TestApp("chartboost.banner", chartboost(""""banner_Location":"Home""""), AdType.Banner)
        val view = app.showBanner()
        assertEquals(listOf("banner loaded", "banner presented Chartboost"), app.events.banner)
        // The creative identifier begins with the location name, which ties the shown banner to
        // banner_Location "Home".
        assertTrue(app.events.shown.single().creativeIdentifier!!.startsWith("Home_"))
        view.getChildAt(0).performClick()
        Loopers.idle()
        assertEquals(listOf("banner loaded", "banner presented Chartboost", "banner clicked"), app.events.banner)
    }

    @Test
    fun interstitialLoadsAndShows() {
        val app = TestApp("chartboost.inter", chartboost(""""inter_Location":"Level""""), AdType.Interstitial)
        val shown = app.show(AdType.Interstitial)
        assertEquals(listOf("shown Chartboost", "paid", "complete", "closed"), shown.log)
        assertTrue(shown.shown.single().creativeIdentifier!!.startsWith("Level_"))
    }

    @Test
    fun rewardedLoadsAndShowsWithItsReward() {
        val app = TestApp("chartboost.reward", chartboost(""""reward_Location":"Shop""""), AdType.Rewarded)
        assertEquals(listOf("shown Chartboost", "paid", "complete", "closed"), app.show(AdType.Rewarded).log)
    }

    @Test
    fun adAlreadyCachedWhenRequestedIsKept() {
        // The ad object the agent makes has its ad already, so the agent loads without cache().
        val agent = object : FullscreenAgent("Level"), InterstitialCallback {
            // The object is both the agent and the interstitial's callback. Because createAd
            // returns this one instance, the cache() below acts on the same ad that requestAd
            // uses.
            val ad = Interstitial("Level", this, Mediation("CAS", "1", "1"))
            override fun createAd() = ad
        }
        agent.ad.cache()
        Loopers.runUntil { agent.ad.isCached }
        agent.requestAd()
        assertTrue(agent.isAdCached())
    }

    @Test
    fun emptyLocationFailsAsNoFill() {
        val app = TestApp("chartboost.empty", chartboost(""""inter_Location":"""""), AdType.Interstitial)
        // The expected text is the message AdErrors gives for code 3, so the test follows that
        // mapping rather than a fixed string.
        assertEquals(AdErrors.errorMessage(3), app.loadError(AdType.Interstitial))
    }
}
