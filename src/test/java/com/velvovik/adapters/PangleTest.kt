/*
 * Checks the Pangle adapter: a banner presented as a native ad in a CASNativeView, a rewarded ad
 * with its reward, and the error an empty slot id gives. Each app uses a one-network
 * configuration, and the pangle helper splices the slot setting in after AppID.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.velvovik.Loopers
import com.velvovik.internal.AdErrors
import com.velvovik.sdk.nativead.CASNativeView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PangleTest {

    private fun pangle(slot: String) = TestApp.only("Pangle", """{"AppID":"pag-app",$slot}""")

    @Test
    fun bannerShowsTheNativeAdInItsView() {
        val app = TestApp("pangle.banner", pangle(""""banner_SlotID":"s1""""), AdType.Banner)
        val native = app.showBanner(AdSize.MEDIUM_RECTANGLE).getChildAt(0) as CASNativeView
        assertEquals(listOf("banner loaded", "banner presented Pangle"), app.events.banner)
        // Here the creative identifier is the slot id itself, whereas the Chartboost and Mintegral
        // tests expect it only as a prefix.
        assertEquals("s1", app.events.shown.single().creativeIdentifier)
        assertEquals("Ad of slot s1", native.headlineView!!.text)
        assertEquals(1, native.mediaView!!.childCount)
        // The click on the call to action appears as a banner click once the loopers go idle.
        native.callToActionView!!.performClick()
        Loopers.idle()
        assertEquals(listOf("banner loaded", "banner presented Pangle", "banner clicked"), app.events.banner)
    }

    @Test
    fun rewardedLoadsAndShowsWithItsReward() {
        val app = TestApp("pangle.reward", pangle(""""reward_SlotID":"r1""""), AdType.Rewarded)
        assertEquals(listOf("shown Pangle", "paid", "complete", "closed"), app.show(AdType.Rewarded).log)
    }

    @Test
    fun emptySlotIdFailsAsInvalidConfiguration() {
        val app = TestApp("pangle.empty", pangle(""""reward_SlotID":"""""), AdType.Rewarded)
        // The expected text is AdErrors' message for code 6, the same code the Mintegral empty
        // unit test expects.
        assertEquals(AdErrors.errorMessage(6), app.loadError(AdType.Rewarded))
    }
}
