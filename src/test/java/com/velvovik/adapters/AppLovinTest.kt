package com.velvovik.adapters

import com.applovin.adview.AppLovinAdView
import com.cleversolutions.ads.AdType
import com.velvovik.Loopers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLovinTest {

    // The SDK key of the app's bundled configuration.
    private val appLovin = """{"net":"AppLovin","settings":{"AppID":"YOUR_APPLOVIN_SDK_KEY_${"0".repeat(64)}",
        "banner_Zone":"0000000000000001","inter_Zone":"0000000000000002"}}"""

    @Test
    fun bannerInterstitialAndRewardedLoadAndShow() {
        // No rewarded zone: the rewarded ad is the SDK's ad of no zone.
        val app = TestApp("applovin.formats", """{"networks":[$appLovin],
            "bannerFloors":[1.0],"interstitialFloors":[2.0],"rewardedFloors":[3.0]}""",
            AdType.Banner, AdType.Interstitial, AdType.Rewarded)
        val view = app.loadBanner()
        Loopers.runUntil {
            app.events.log.containsAll(listOf("banner presented AppLovin", "Interstitial loaded", "Rewarded loaded"))
        }
        // The banner's child is the AppLovin view itself, with no wrapper between.
        assertTrue(view.getChildAt(0) is AppLovinAdView)

        // The API carries no revenue: the impression counts when the ad is displayed.
        assertEquals(listOf("shown AppLovin", "paid", "complete", "closed"), app.show(AdType.Interstitial).log)
        assertEquals(listOf("shown AppLovin", "paid", "complete", "closed"), app.show(AdType.Rewarded).log)
    }

    @Test
    fun waterfallFallsThroughToTheBestPricedNetworkThatLoads() {
        // By floor: AdMob, which fails on its empty ad unit, then AppLovin, then Unity.
        val app = TestApp("waterfall", """{"networks":[
            {"net":"Unity","settings":{"AppID":"1000001","inter_Placement":"Interstitial_Android"}},
            {"net":"AdMob","settings":{"inter_AdUnit":""}}, $appLovin],
            "interstitialFloors":[3.0,6.0,5.0]}""", AdType.Interstitial)
        Loopers.runUntil { "Interstitial loaded" in app.events.log }

        // single() also proves no other network's ad was shown.
        val shown = app.show(AdType.Interstitial).shown.single()
        assertEquals("AppLovin", shown.network)
        // The cpm reported is the winner's floor of 5.0, not Unity's 3.0.
        assertEquals(5.0, shown.cpm, 1e-9)
    }
}
