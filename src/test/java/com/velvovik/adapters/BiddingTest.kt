package com.velvovik.adapters

import android.app.Activity
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import android.location.Location
import java.util.Calendar
import com.velvovik.Loopers.runUntil
import com.velvovik.adapters.AdTests.manager
import com.velvovik.adapters.AdTests.network
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.BidServer
import standin.ConfigServer

@RunWith(RobolectricTestRunner::class)
class BiddingTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun vungle(label: String, placement: String) = network("Vungle", JSONObject()
        .put("AppID", "vungle-app").put("PublisherId", "publisher").put("EndPointId", "endpoint")
        .put("inter_Bid", placement), label)

    @Test
    fun targetingOptionsReachTheBidRequest() {
        val options = CAS.targetingOptions
        options.age = 30
        options.gender = TargetingOptions.GENDER_MALE
        options.location = Location("test").apply { latitude = 52.5; longitude = 13.4 }
        try {
            ConfigServer().use { server ->
                BidServer().use { bids ->
                    manager(server, activity, "targeting.app", listOf(vungle("one", "vungle-inter-3")),
                        listOf(9.0), mapOf("vungleBidUrl" to bids.url))
                    runUntil(30_000) { bids.bodies.isNotEmpty() }
                    val body = bids.bodies.first()
                    assertEquals("M", body.getJSONObject("user").getString("gender"))
                    assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 30, body.getJSONObject("user").getInt("yob"))
                    assertEquals(52.5, body.getJSONObject("device").getJSONObject("geo").getDouble("lat"), 1e-9)
                }
            }
        } finally {
            options.age = 0
            options.gender = 0
            options.location = null
        }
    }

    @Test
    fun highestPriceOfBidsAndWaterfallIsShownAndNoticed() {
        ConfigServer().use { server ->
            BidServer().use { bids ->
                // Bidding units bid in the order of their floors; each bid's floor is the best price
                // before it. The Vungle placements end in the price their bid server stand-in bids.
                val manager = manager(
                    server, activity, "bidding.app", listOf(
                        network("Yandex", JSONObject().put("inter_Id", "R-M-2-1")),
                        vungle("low", "vungle-inter-2.5"),
                        network("IronSource", JSONObject().put("AppID", "is-key").put("inter_Bid", "lp-inter")),
                        vungle("high", "vungle-inter-4"),
                        vungle("under", "vungle-inter-1.5")
                    ),
                    listOf(2.0, 9.0, 8.0, 7.0, 6.0), mapOf("vungleBidUrl" to bids.url)
                )
                var loaded = false
                manager.getOnAdLoadEvent().add(object : AdLoadCallback {
                    override fun onAdLoaded(type: AdType) {
                        loaded = loaded || type == AdType.Interstitial
                    }

                    override fun onAdFailedToLoad(type: AdType, error: String?) {}
                })
                runUntil(30_000) { loaded }
                var shown: AdStatusHandler? = null
                manager.showInterstitial(activity, object : AdCallback {
                    override fun onShown(ad: AdStatusHandler) {
                        shown = ad
                    }
                })
                runUntil { shown != null && bids.notices.size == 2 }
                assertEquals("Vungle_high", shown!!.identifier)
                assertEquals(4.0, shown!!.cpm, 1e-9)
                // The winner clears at the runner-up's price; the loser that bid hears the winner's.
                assertEquals(listOf(BidServer.Notice("vungle-inter-4", 2.5, 0),
                    BidServer.Notice("vungle-inter-2.5", 4.0, 102)), bids.notices.sortedBy { it.code })
                // The last bidder cannot meet its floor, the best bid before it, and gives no bid.
                assertEquals(BidServer.Request("vungle-inter-1.5", 4.0, null),
                    bids.requests.first { it.placement == "vungle-inter-1.5" })
            }
        }
    }
}
