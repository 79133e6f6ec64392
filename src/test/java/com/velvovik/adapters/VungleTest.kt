/*
 * Tests the Vungle network through configs built by TestApp.only that hold only Vungle. The
 * interstitial and rewarded shows each log shown, paid, complete and closed. A banner shows from
 * either the banner id or the native banner id. An empty interstitial id comes back as an invalid
 * configuration load error.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VungleTest {

    /**
     * Every config carries the same AppID, so the tests differ only in their placement ids.
     */
    private fun vungle(ids: String) = TestApp.only("Vungle", """{"AppID":"vungle-app",$ids}""")

    @Test
    fun agentsLoadAndShow() {
        val app = TestApp("vungle.app", vungle(""""banner_Id":"BANNER-1","inter_Id":"INTER-1","reward_Id":"REWARD-1""""))
        assertEquals(listOf("shown Vungle", "paid", "complete", "closed"), app.show(AdType.Interstitial).log)
        assertEquals(listOf("shown Vungle", "paid", "complete", "closed"), app.show(AdType.Rewarded).log)
        app.showBanner()
        assertEquals("Vungle", app.events.shown.single().network)

        val native = TestApp("vungle.native", vungle(""""banner_native_Id":"NATIVE-1""""))
        native.showBanner()
        assertEquals("Vungle", native.events.shown.single().network)
    }

    @Test
    fun emptyIdFailsWithTheMappedError() {
        val app = TestApp("vungle.empty", vungle(""""inter_Id":"""""))
        assertEquals("Invalid configuration", app.loadError(AdType.Interstitial))
    }
}
