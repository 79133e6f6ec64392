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
class YandexTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun agentsLoadAndShow() {
        ConfigServer().use { server ->
            val ids = JSONObject().put("banner_Id", "R-M-1-1").put("inter_Id", "R-M-1-2").put("reward_Id", "R-M-1-3")
            val manager = manager(server, activity, "yandex.app", listOf(network("Yandex", ids)))
            assertEquals(listOf("shown Yandex", "complete", "closed", "shown Yandex", "complete", "closed"),
                showFullScreen(manager, activity))
            assertEquals("Yandex", showBanner(manager, activity).network)

            val native = JSONObject().put("banner_native_Id", "R-M-1-4")
            assertEquals("Yandex", showBanner(manager(server, activity, "yandex.native",
                listOf(network("Yandex", native))), activity).network)
        }
    }

    @Test
    fun emptyIdFailsWithTheMappedError() {
        ConfigServer().use { server ->
            val manager = manager(server, activity, "yandex.empty", listOf(network("Yandex", JSONObject().put("inter_Id", ""))))
            assertEquals("Invalid configuration", interstitialLoadError(manager))
        }
    }
}
