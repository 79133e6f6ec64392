/*
 * Drives the AdMob adapter end to end through TestApp, which builds a mediation manager from a
 * configuration served for each test id and records what the manager, banner view and app open ad
 * report. The admob helper wraps a settings object into a one-network configuration with floors
 * 1.0, 2.0 and 3.0 for banner, interstitial and rewarded. Loads and callbacks arrive
 * asynchronously, so each test waits with Loopers.runUntil or moves the clock with Loopers.advance
 * before it reads a log. The app open tests pass one Events object as both load and content
 * callback, so a single log holds the whole sequence.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.CASAppOpen
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.velvovik.Loopers
import com.velvovik.sdk.nativead.CASNativeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdMobTest {

    /**
     * The settings are spliced in unquoted, so callers must pass a JSON object literal. Each
     * format gets a single floor for the one network.
     */
    private fun admob(settings: String) =
        """{"networks":[{"net":"AdMob","settings":$settings}],
           "bannerFloors":[1.0],"interstitialFloors":[2.0],"rewardedFloors":[3.0]}"""

    @Test
    fun interstitialAndRewardedLoadAndShow() {
        // Only interstitial and rewarded are enabled, and the wait below ends only once both have
        // reported loaded.
        val app = TestApp("admob.fullscreen",
            admob("""{"inter_AdUnit":"ca-app-pub-1/1","reward_AdUnit":"ca-app-pub-1/2"}"""),
            AdType.Interstitial, AdType.Rewarded)
        Loopers.runUntil { app.events.log.containsAll(listOf("Interstitial loaded", "Rewarded loaded")) }

        // Full screen ads count their impression on the paid event; the reward completes.
        assertEquals(listOf("shown AdMob", "paid", "complete", "closed"), app.show(AdType.Interstitial).log)
        assertEquals(listOf("shown AdMob", "paid", "complete", "closed"), app.show(AdType.Rewarded).log)
    }

    @Test
    fun emptyAdUnitFailsAsInvalidConfiguration() {
        val app = TestApp("admob.empty", admob("""{"inter_AdUnit":""}"""), AdType.Interstitial)
        // This unit is the only interstitial source, so the filtered log must hold exactly its one
        // failure.
        Loopers.runUntil { app.events.log.any { it.startsWith("Interstitial") } }
        assertEquals(listOf("Interstitial failed: Invalid configuration"), app.events.log.filter { it.startsWith("Interstitial") })
    }

    @Test
    fun bannerViewLoadsRefreshesPausesAndResumes() {
        val app = TestApp("admob.banner", admob("""{"banner_AdUnit":"ca-app-pub-1/3"}"""), AdType.Banner)
        val view = app.loadBanner()
        // Take a 10 second interval. The 15 seconds advanced while paused are past it, yet the
        // child stays the same, so pause holds the refresh. After resume, 11 seconds pass the
        // interval and a second "banner loaded" follows.
        view.refreshInterval = 10
        Loopers.runUntil { "banner presented AdMob" in app.events.log }
        // The first presented child is kept so its identity can be compared after the pause and
        // after the refresh.
        val first = view.getChildAt(0)
        assertTrue(first is AdManagerAdView)

        view.pause()
        Loopers.advance(15_000)
        assertSame(first, view.getChildAt(0))

        view.resume()
        Loopers.advance(11_000)
        Loopers.runUntil { app.events.log.count { it == "banner loaded" } == 2 }
        assertNotSame(first, view.getChildAt(0))
        // The banner that the refresh replaced is destroyed.
        Loopers.runUntil { (first as AdManagerAdView).adListener == null }
    }

    @Test
    fun nativeBannerBindsItsContentToTheNativeView() {
        val app = TestApp("admob.native", admob("""{"banner_native_AdUnit":"ca-app-pub-1/4"}"""), AdType.Banner)
        val view = app.loadBanner()
        // The native ad is handed on after a short delay, so the clock moves on.
        Loopers.runUntil { Loopers.advance(10); "banner presented AdMob" in app.events.log }
        // The native banner is the view's only child, and its headline is built from the ad unit
        // id.
        val nativeView = view.getChildAt(0) as CASNativeView
        assertEquals("Ad of ca-app-pub-1/4", nativeView.headlineView!!.text)
        assertEquals("Open", nativeView.callToActionView!!.text)
    }

    @Test
    fun appInterstitialShowsTheBestPricedNetworkAd() {
        // The app's manager on its bundled configuration, where AdMob has the highest floor.
        val app = TestApp("YOUR_CAS_ID", null, AdType.Interstitial)
        app.manager.loadInterstitial()
        Loopers.runUntil { app.manager.isInterstitialReady }
        assertEquals(listOf("shown AdMob", "paid", "complete", "closed"), app.show(AdType.Interstitial).log)
    }

    @Test
    fun appOpenAdOfTheAppLoadsThroughAdMobAndShows() {
        val app = TestApp("YOUR_CAS_ID", null, AdType.Interstitial)
        // The app open ad uses the same id as the manager and reads the same bundled
        // configuration.
        val appOpen = CASAppOpen.create("YOUR_CAS_ID")
        val events = TestApp.Events()
        appOpen.contentCallback = events
        appOpen.loadAd(app.activity, events)
        // The first log entry is the load result, and availability is checked only after it.
        Loopers.runUntil { events.log.isNotEmpty() }
        assertTrue(appOpen.isAdAvailable())

        appOpen.show(app.activity)
        Loopers.runUntil { events.log.last() == "closed" }
        // Unlike the interstitial and rewarded shows above, this sequence has no "complete" entry;
        // it ends at closed after paid.
        assertEquals(listOf("app open loaded", "shown AdMob", "paid", "closed"), events.log)
        assertFalse(appOpen.isAdAvailable())
        // A show with no ad says why.
        appOpen.show(app.activity)
        // The expected text is taken from AdError itself, so the test does not depend on its
        // wording.
        assertEquals("failed: ${AdError(1001).message}", events.log.last())
    }

    @Test
    fun appOpenAdUnitWithoutSlashFailsAsInvalidConfiguration() {
        // The app open unit ca-app-pub-1 has no slash, and the load must fail with "Invalid
        // configuration" as its only event.
        val app = TestApp("admob.appopen", """{"adUnitId":"ca-app-pub-1","networks":[]}""", AdType.Interstitial)
        val events = TestApp.Events()
        CASAppOpen.create("admob.appopen").loadAd(app.activity, events)
        Loopers.runUntil { events.log.isNotEmpty() }
        assertEquals(listOf("app open failed: Invalid configuration"), events.log)
    }
}
