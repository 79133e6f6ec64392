/*
 * Tests the Yandex network with configs that name only Yandex and carry no app id. The
 * interstitial and rewarded shows each log shown, paid, complete and closed. A banner shows from
 * banner_Id alone or from banner_native_Id alone. An empty inter_Id fails to load as an invalid
 * configuration.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YandexTest {

    @Test
    fun agentsLoadAndShow() {
        val app = TestApp("yandex.app",
            TestApp.only("Yandex", """{"banner_Id":"R-M-1-1","inter_Id":"R-M-1-2","reward_Id":"R-M-1-3"}"""))
        assertEquals(listOf("shown Yandex", "paid", "complete", "closed"), app.show(AdType.Interstitial).log)
        assertEquals(listOf("shown Yandex", "paid", "complete", "closed"), app.show(AdType.Rewarded).log)
        app.showBanner()
        assertEquals("Yandex", app.events.shown.single().network)

        // This is a separate app, so the banner slot here can fill only from the native id.
        val native = TestApp("yandex.native", TestApp.only("Yandex", """{"banner_native_Id":"R-M-1-4"}"""))
        native.showBanner()
        assertEquals("Yandex", native.events.shown.single().network)
    }

    @Test
    fun emptyIdFailsWithTheMappedError() {
        val app = TestApp("yandex.empty", TestApp.only("Yandex", """{"inter_Id":""}"""))
        assertEquals("Invalid configuration", app.loadError(AdType.Interstitial))
    }
}
