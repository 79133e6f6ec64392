/*
 * Tests the Unity network end to end through TestApp, with configs that name Unity as the only
 * network. Each test builds an app from the JSON below, waits with Loopers.runUntil for the
 * expected events, then checks the logged callbacks. The config helper fixes the app id and the
 * banner and interstitial floors, so the tests differ only in placement settings. The cases are a
 * banner and interstitial show, an interstitial filling a rewarded request, shows refused by the
 * interstitial interval and by a disabled type, and an empty placement.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import com.unity3d.services.banners.BannerView
import com.velvovik.Loopers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnityTest {

    /**
     * The settings text goes in right after the AppID member, so callers pass bare key-value pairs
     * with no leading comma.
     */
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
    fun interstitialStandsInForRewardedAndTheShowRulesRefuse() {
        val app = TestApp("unity.rules", unity(""""inter_Placement":"Interstitial_Android""""),
            AdType.Interstitial, AdType.Rewarded)
        Loopers.runUntil { app.manager.isRewardedAdReady() }
        // No network has a rewarded ad: the interstitial shows in its place.
        assertEquals("shown Unity", app.show(AdType.Rewarded).log.first())
        Loopers.runUntil { app.manager.isInterstitialReady }
        // The interval is global CAS state, and an interstitial has just been shown in place of
        // the rewarded ad. That makes this show fall inside the interval of 60. The finally resets
        // it to 0 even if the show throws, so later tests do not inherit it.
        CAS.settings.interstitialInterval = 60
        val refused = TestApp.Events()
        try {
            app.manager.showInterstitial(app.activity, refused)
        } finally {
            CAS.settings.interstitialInterval = 0
        }
        assertEquals(listOf("failed: " + AdError(2001).message), refused.log)
        // Loopers.idle drains the main looper, so any work that setEnabled posts runs before the
        // next show.
        app.manager.setEnabled(AdType.Interstitial, false)
        Loopers.idle()
        app.manager.showInterstitial(app.activity, refused)
        assertEquals("failed: Manager is disabled", refused.log.last())
    }

    @Test
    fun emptyPlacementFailsAsInvalidConfiguration() {
        val app = TestApp("unity.empty", unity(""""inter_Placement":"""""), AdType.Interstitial)
        Loopers.runUntil { app.events.log.any { it.startsWith("Interstitial") } }
        assertEquals(listOf("Interstitial failed: Invalid configuration"), app.events.log.filter { it.startsWith("Interstitial") })
    }
}
