package com.velvovik.adapters

import com.cleversolutions.ads.AdType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IronSourceTest {

    private fun ironSource(ids: String) = TestApp.only("IronSource", """{"AppID":"is-key",$ids}""")

    @Test
    fun demandOnlyAndLevelPlayAgentsLoadAndShow() {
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
}
