/*
 * Tests how a CAS manager gets and keeps its configuration. build() makes an interstitial-only
 * manager with ConsentFlow(false). It points the manager at a ConfigServer only when one is
 * passed. The completion listener hands the InitialConfiguration to the test, which polls until it
 * arrives. The cases cover a server configuration and manager reuse per id, the fallback for an
 * unregistered id, settings taken from the configuration and kept in preferences, and an empty id.
 */
package com.velvovik

import org.robolectric.RuntimeEnvironment
import android.app.Application
import android.content.Context
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.android.CAS
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ConfigServer

@RunWith(RobolectricTestRunner::class)
class ManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun build(id: String, server: ConfigServer?, onInit: (InitialConfiguration) -> Unit) =
        CAS.buildManager()
            .withCasId(id)
            .withAdTypes(AdType.Interstitial)
            .withCompletionListener { onInit(it) }
            .withConsentFlow(ConsentFlow(false))
            .apply { if (server != null) withMediationExtras("configUrl", server.url) }
            .initialize(app)

    @Test
    fun configurationComesFromTheServerThenFromItsSavedCopy() {
        ConfigServer().use { server ->
            server.register("server.id", JSONObject().put("countryCode", "DE")
                .put("networks", JSONArray().put(JSONObject().put("net", "AdMob"))))
            var config: InitialConfiguration? = null
            val manager = build("server.id", server) { config = it }
            Loopers.runUntil { config != null }
            assertNull(config!!.error)
            assertEquals("DE", config!!.countryCode)
            assertSame(manager, config!!.manager)
            // One request so far; the same count after the second build proves that build made no
            // request.
            assertEquals(1, server.requests)
            // One manager per id: the same id gives the same manager and its configuration.
            var again: InitialConfiguration? = null
            // The second completion runs during build itself, so again is set without any looper
            // run.
            assertSame(manager, build("server.id", server) { again = it })
            assertEquals("DE", again!!.countryCode)
            assertEquals(1, server.requests)
        }
    }

    @Test
    fun unknownIdFallsBackToTheBundledConfiguration() {
        ConfigServer().use { server ->
            var config: InitialConfiguration? = null
            build("unknown.id", server) { config = it }
            Loopers.runUntil { config != null }
            // No configuration is registered for this id, so the manager reports an error and
            // falls back to the bundled configuration, whose country is US.
            assertEquals("Verification failed", config!!.error)
            assertEquals("US", config!!.countryCode)
        }
    }

    @Test
    fun settingsFollowTheConfigurationAndStayInPreferences() {
        // Set before building, then read back from preferences under pref_load_mode.
        CAS.settings.loadingMode = 2
        ConfigServer().use { server ->
            server.register("settings.id", JSONObject().put("trialAdFreeInterval", 0))
            var config: InitialConfiguration? = null
            build("settings.id", server) { config = it }
            Loopers.runUntil { config != null }
        }
        // A value from the configuration wins over the app's own.
        CAS.settings.trialAdFreeInterval = 600
        // The configured 0 wins over the 600 that the app set afterwards.
        assertEquals(0, CAS.settings.trialAdFreeInterval)
        CAS.settings.ccpaStatus = 1
        val prefs = app.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
        // ccpaStatus is already in the SDK's shared preferences file right after it is set.
        assertEquals(1, prefs.getInt("privacy_ccpa", 0))
        assertEquals(2, prefs.getInt("pref_load_mode", -1))
    }

    @Test
    fun emptyIdGivesAnInvalidManager() {
        var config: InitialConfiguration? = null
        val manager = build("", null) { config = it }
        // With an empty id, the completion runs at once without a server, reports an error and
        // leaves interstitials disabled.
        assertEquals("Not registered ID", config!!.error)
        assertTrue(!manager.isEnabled(AdType.Interstitial))
    }
}
