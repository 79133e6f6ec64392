package com.velvovik.adapters

import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import android.location.Location
import java.util.Calendar
import com.velvovik.Loopers.runUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.BidServer

@RunWith(RobolectricTestRunner::class)
class BiddingTest {

    private fun vungle(label: String, placement: String) = """{"net":"Vungle","label":"$label","settings":{
        "AppID":"vungle-app","PublisherId":"publisher","EndPointId":"endpoint","inter_Bid":"$placement"}}"""

    /**
     * The same floors serve all three formats; the i-th floor belongs to the i-th network.
     */
    private fun config(floors: String, vararg networks: String) = """{"networks":[${networks.joinToString()}],
        "bannerFloors":$floors,"interstitialFloors":$floors,"rewardedFloors":$floors}"""

    @Test
    fun targetingOptionsReachTheBidRequest() {
        // These options are global, so the finally resets them even when an assertion fails.
        val options = CAS.targetingOptions
        options.age = 30
        options.gender = TargetingOptions.GENDER_MALE
        options.location = Location("test").apply { latitude = 52.5; longitude = 13.4 }
        try {
            BidServer().use { bids ->
                TestApp("targeting.app", config("[9.0]", vungle("one", "vungle-inter-3")),
                    extras = mapOf("vungleBidUrl" to bids.url))
                runUntil(30_000) { bids.bodies.isNotEmpty() }
                val body = bids.bodies.first()
                assertEquals("M", body.getJSONObject("user").getString("gender"))
                // The year of birth is the current year minus the age of 30, computed here so the
                // test holds in any year.
                assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 30, body.getJSONObject("user").getInt("yob"))
                assertEquals(52.5, body.getJSONObject("device").getJSONObject("geo").getDouble("lat"), 1e-9)
            }
        } finally {
            options.age = 0
            options.gender = 0
            options.location = null
        }
    }

    @Test
    fun highestPriceOfBidsAndWaterfallIsShownAndNoticed() {
        BidServer().use { bids ->
            // Bidding units bid in the order of their floors; each bid's floor is the best price
            // before it. The Vungle placements end in the price their bid server stand-in bids.
            val app = TestApp("bidding.app", config("[2.0, 9.0, 8.0, 7.0, 6.0]",
                """{"net":"Yandex","settings":{"inter_Id":"R-M-2-1"}}""",
                vungle("low", "vungle-inter-2.5"),
                """{"net":"IronSource","settings":{"AppID":"is-key","inter_Bid":"lp-inter"}}""",
                vungle("high", "vungle-inter-4"),
                vungle("under", "vungle-inter-1.5")
            ), extras = mapOf("vungleBidUrl" to bids.url))
            runUntil(30_000) { "Interstitial loaded" in app.events.log }
            val events = TestApp.Events()
            app.manager.showInterstitial(app.activity, events)
            // Notices can arrive after the show, so the wait covers at least two of them.
            runUntil { events.shown.isNotEmpty() && bids.notices.size >= 2 }
            assertEquals("Vungle_high", events.shown.single().identifier)
            assertEquals(4.0, events.shown.single().cpm, 1e-9)
            // The winner clears at the runner-up's price; the loser that bid hears the winner's. The
            // next round, after the ad closes, sends notices of its own.
            assertEquals(listOf(BidServer.Notice("vungle-inter-4", 2.5, 0),
                BidServer.Notice("vungle-inter-2.5", 4.0, 102)), bids.notices.take(2).sortedBy { it.code })
            // The last bidder cannot meet its floor, the best bid before it, and gives no bid.
            assertEquals(BidServer.Request("vungle-inter-1.5", 4.0, null),
                bids.requests.first { it.placement == "vungle-inter-1.5" })
        }
    }
}
