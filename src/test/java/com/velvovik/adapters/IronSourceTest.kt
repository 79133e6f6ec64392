package com.velvovik.adapters

import android.app.Activity
import com.velvovik.adapters.AdTests.interstitialLoadError
import com.velvovik.adapters.AdTests.manager
import com.velvovik.adapters.AdTests.network
import com.velvovik.adapters.AdTests.showBanner
import com.velvovik.adapters.AdTests.showFullScreen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ConfigServer

@RunWith(RobolectricTestRunner::class)
class IronSourceTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun demandOnlyAndLevelPlayAgentsLoadAndShow() {
        ConfigServer().use { server ->
            val demandOnly = JSONObject().put("AppID", "is-key").put("banner_Id", "1").put("inter_Id", "2")
                .put("reward_Id", "3")
            val manager = manager(server, activity, "is.demand", listOf(network("IronSource", demandOnly)))
            assertEquals(listOf("shown IronSource", "complete", "closed", "shown IronSource", "complete", "closed"),
                showFullScreen(manager, activity))
            assertEquals("IronSource", showBanner(manager, activity).network)

            val levelPlay = JSONObject().put("AppID", "is-key").put("banner_Bid", "lp-banner")
                .put("inter_Bid", "lp-inter").put("reward_Bid", "lp-reward")
            val bidding = manager(server, activity, "is.levelplay", listOf(network("IronSource", levelPlay)))
            assertEquals(listOf("shown IronSource", "complete", "closed", "shown IronSource", "complete", "closed"),
                showFullScreen(bidding, activity))
            assertEquals("IronSource", showBanner(bidding, activity).network)
        }
    }

    @Test
    fun emptyIdFailsWithTheMappedError() {
        ConfigServer().use { server ->
            val settings = JSONObject().put("AppID", "is-key").put("inter_Id", "")
            val manager = manager(server, activity, "is.empty", listOf(network("IronSource", settings)))
            assertEquals("Invalid configuration", interstitialLoadError(manager))
        }
    }
}
