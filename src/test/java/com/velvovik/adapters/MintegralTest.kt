/*
 * Checks the Mintegral adapter's banner, native banner and interstitial, and the error for an
 * empty unit id, each from a one-network configuration. The mintegral helper adds AppID and AppKey
 * and splices in the unit settings. Creative identifiers start with the unit id. The click checks
 * call Loopers.idle so the click reaches the log before it is read.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.velvovik.Loopers
import com.velvovik.internal.AdErrors
import com.velvovik.sdk.nativead.CASNativeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MintegralTest {

    private fun mintegral(units: String) = TestApp.only("Mintegral", """{"AppID":"mb-app","AppKey":"mb-key",$units}""")

    @Test
    fun bannerLoadsAndLogsItsImpression() {
        val app = TestApp("mintegral.banner", mintegral(""""banner_PlacementID":"p1","banner_UnitID":"u1""""), AdType.Banner)
        val view = app.showBanner()
        assertEquals(listOf("banner loaded", "banner presented Mintegral"), app.events.banner)
        // u1 is the banner_UnitID, so this prefix links the shown creative to the unit rather than
        // to the placement p1.
        assertTrue(app.events.shown.single().creativeIdentifier!!.startsWith("u1_"))
        view.getChildAt(0).performClick()
        Loopers.idle()
        assertEquals(listOf("banner loaded", "banner presented Mintegral", "banner clicked"), app.events.banner)
    }

    @Test
    fun nativeBannerBindsTheCampaignAndLogsItsImpression() {
        val app = TestApp("mintegral.native", mintegral(""""banner_native_UnitID":"n1""""), AdType.Banner)
        // The native unit is loaded at medium rectangle size, and the view's only child is the
        // CASNativeView that the campaign is bound to.
        val native = app.showBanner(AdSize.MEDIUM_RECTANGLE).getChildAt(0) as CASNativeView
        assertEquals(listOf("banner loaded", "banner presented Mintegral"), app.events.banner)
        assertTrue(native.headlineView!!.text.endsWith("of n1"))
        assertEquals(1, native.mediaView!!.childCount)
        // A click on the native view's call to action is reported as the banner's click.
        native.callToActionView!!.performClick()
        Loopers.idle()
        assertEquals(listOf("banner loaded", "banner presented Mintegral", "banner clicked"), app.events.banner)
    }

    @Test
    fun interstitialLoadsAndShows() {
        val app = TestApp("mintegral.inter", mintegral(""""inter_UnitID":"i1""""), AdType.Interstitial)
        val shown = app.show(AdType.Interstitial)
        assertEquals(listOf("shown Mintegral", "paid", "complete", "closed"), shown.log)
        assertTrue(shown.shown.single().creativeIdentifier!!.startsWith("i1_"))
    }

    @Test
    fun emptyUnitIdFailsAsInvalidConfiguration() {
        val app = TestApp("mintegral.empty", mintegral(""""inter_UnitID":"""""), AdType.Interstitial)
        // The expected text is the message AdErrors gives for code 6.
        assertEquals(AdErrors.errorMessage(6), app.loadError(AdType.Interstitial))
    }
}
