/*
 * Runs the IronSource adapter with _Id settings and with _Bid settings, each in its own app. No
 * types are passed, so every format is enabled. It also checks the error for an empty id, and a
 * banner requested while no activity is running that loads once a new one exists.
 */
package com.velvovik.adapters

import android.app.Activity
import com.cleversolutions.ads.AdType
import com.velvovik.Loopers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IronSourceTest {

    private fun ironSource(ids: String) = TestApp.only("IronSource", """{"AppID":"is-key",$ids}""")

    @Test
    fun demandOnlyAndLevelPlayAgentsLoadAndShow() {
        // Each pair is a CAS id and the unit settings spliced into the IronSource configuration
        // after the shared AppID.
        for ((id, units) in listOf("is.demand" to """"banner_Id":"1","inter_Id":"2","reward_Id":"3"""",
            "is.levelplay" to """"banner_Bid":"lp-banner","inter_Bid":"lp-inter","reward_Bid":"lp-reward"""")) {
            val app = TestApp(id, ironSource(units))
            assertEquals(listOf("shown IronSource", "paid", "complete", "closed"), app.show(AdType.Interstitial).log)
            assertEquals(listOf("shown IronSource", "paid", "complete", "closed"), app.show(AdType.Rewarded).log)
            app.showBanner()
            assertEquals("IronSource", app.events.shown.single().network)
        }
    }

    @Test
    fun emptyIdFailsWithTheMappedError() {
        val app = TestApp("is.empty", ironSource(""""inter_Id":"""""))
        assertEquals("Invalid configuration", app.loadError(AdType.Interstitial))
    }

    @Test
    fun demandOnlyBannerRequestedWithoutActivityLoadsOnceOneIsBack() {
        val app = TestApp("is.noactivity", ironSource(""""banner_Id":"9""""), AdType.Banner)
        // With the only activity finished, the first banner event is awaited before a new activity
        // is built.
        app.activity.finish()
        val view = app.loadBanner()
        Loopers.runUntil { app.events.banner.isNotEmpty() }
        Robolectric.buildActivity(Activity::class.java).setup()
        // The failed agent waits out its error delay before its next request.
        Loopers.advance(6_000)
        // The explicit loadAd after the 6 seconds makes the second request, now with a running
        // activity.
        view.loadAd()
        Loopers.runUntil { "banner presented IronSource" in app.events.log }
    }
}
