/*
 * Runs the Last Page interstitial end to end through a TestApp manager: the ad is loaded, shown,
 * and driven by clicking buttons found by their text in the dialog's content view. The callback
 * records shown, clicked and closed events as strings. The tests read the network and impression
 * depth back out of each "shown" entry. Every wait uses Loopers.runUntil, so both the SDK's looper
 * and the main looper advance between checks.
 */
package com.velvovik

import android.app.Activity
import android.widget.Button
import android.view.ViewGroup
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.LastPageAdContent
import com.tenjin.android.TenjinSDK
import com.velvovik.adapters.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The app's own Last Page ad, shown when no network has one, and what rests on its impressions.
 */
@RunWith(RobolectricTestRunner::class)
class LastPageAdTest {

    /**
     * This content has a destination; the first test shows that content with an empty destination
     * is refused.
     */
    private val content = LastPageAdContent("Our app", "Try it", "https://example.com/app", null, null)
    private val events = ArrayList<String>()
    private val callback = object : AdCallback {
        override fun onShown(ad: AdStatusHandler) {
            // Stored as "shown <network> <depth>", so tests can split at the last space to
            // separate the depth from the rest.
            events.add("shown ${ad.network} ${ad.impressionDepth}")
        }
        override fun onClicked() { events.add("clicked") }
        override fun onClosed() { events.add("closed") }
    }

    private fun page(): ViewGroup {
        // The page is a dialog; waiting until one is showing keeps the lookup from finding none.
        Loopers.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!
    }

    private fun ViewGroup.button(text: String): Button {
        val views = ArrayList<android.view.View>()
        findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        // first() throws if no Button carries that text.
        return views.filterIsInstance<Button>().first()
    }

    @Test
    fun lastPageAdShowsWhenNoNetworkHasAnAd() {
        // An empty configuration lists no network, so the interstitial can only be filled by the
        // Last Page content.
        val app = TestApp("lastpage.id", "{}")
        val manager = app.manager
        manager.setLastPageAdContent(content)
        manager.loadInterstitial()
        Loopers.runUntil { manager.isInterstitialReady }
        manager.showInterstitial(app.activity, callback)
        val page = page()
        page.button("Open").performClick()
        page.button("Close").performClick()
        Loopers.runUntil { "closed" in events }
        // The depth varies between runs, so only the part before it is compared.
        assertEquals("shown LastPage", events[0].substringBeforeLast(' '))
        assertEquals(listOf("clicked", "closed"), events.drop(1))
        // A content without destination is refused.
        manager.setLastPageAdContent(LastPageAdContent("a", "b", "", null, null))
        assertNull(manager.getLastPageAdContent())
    }

    @Test
    fun impressionsAreCountedAndHandedToTenjin() {
        val app = TestApp("tenjin.id", """{"tenjinKey":"tenjin-key"}""")
        val manager = app.manager
        manager.setLastPageAdContent(content)
        manager.loadInterstitial()
        // Two full show-and-close rounds. Round it waits until the count of "closed" events
        // reaches it + 1, so each round waits for its own close.
        repeat(2) {
            Loopers.runUntil { manager.isInterstitialReady }
            manager.showInterstitial(app.activity, callback)
            page().button("Close").performClick()
            Loopers.runUntil { events.count { it == "closed" } == it + 1 }
        }
        val depths = events.filter { it.startsWith("shown") }.map { it.substringAfterLast(' ').toInt() }
        // Each impression raises the depth by one.
        assertEquals(depths[0] + 1, depths[1])
        // The configuration's key selects the Tenjin instance; its last impression comes from the
        // second show.
        val impression = TenjinSDK.getInstance(app.activity, "tenjin-key").impressions.last()
        assertEquals("LastPage", impression.getString("network_name"))
        assertEquals("interstitial", impression.getString("format"))
    }

    @Test
    fun returnToAppAdShowsWhenTheAppComesBackUnlessSkipped() {
        val manager = TestApp("return.id", "{}").manager
        manager.setLastPageAdContent(content)
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        manager.loadInterstitial()
        Loopers.runUntil { manager.isInterstitialReady }
        manager.enableAppReturnAds(callback)
        // Return ads are enabled but the next one is skipped, so the first leave-and-return cycle
        // shows nothing.
        manager.skipNextAppReturnAds()
        Loopers.idle()
        // pause, stop, restart and resume take the activity to the background and back.
        controller.pause().stop().restart().resume()
        Loopers.idle()
        assertTrue(events.isEmpty())
        // This return is not skipped, so the page appears and is closed.
        controller.pause().stop().restart().resume()
        page().button("Close").performClick()
        Loopers.runUntil { "closed" in events }
        manager.disableAppReturnAds()
        Loopers.idle()
        // Events are cleared so that the last check sees only what happens after disabling.
        events.clear()
        controller.pause().stop().restart().resume()
        Loopers.idle()
        assertTrue(events.isEmpty())
    }
}
