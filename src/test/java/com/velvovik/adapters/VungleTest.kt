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
class VungleTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun agentsLoadAndShow() {
        ConfigServer().use { server ->
            val ids = JSONObject().put("AppID", "vungle-app").put("banner_Id", "BANNER-1")
                .put("inter_Id", "INTER-1").put("reward_Id", "REWARD-1")
            val manager = manager(server, activity, "vungle.app", listOf(network("Vungle", ids)))
            assertEquals(listOf("shown Vungle", "complete", "closed", "shown Vungle", "complete", "closed"),
                showFullScreen(manager, activity))
            assertEquals("Vungle", showBanner(manager, activity).network)

            val native = JSONObject().put("AppID", "vungle-app").put("banner_native_Id", "NATIVE-1")
            assertEquals("Vungle", showBanner(manager(server, activity, "vungle.native",
                listOf(network("Vungle", native))), activity).network)
        }
    }

    @Test
    fun emptyIdFailsWithTheMappedError() {
        ConfigServer().use { server ->
            val settings = JSONObject().put("AppID", "vungle-app").put("inter_Id", "")
            val manager = manager(server, activity, "vungle.empty", listOf(network("Vungle", settings)))
            assertEquals("Invalid configuration", interstitialLoadError(manager))
        }
    }
}
