/*
 * Static helpers for the consent code. cmpName maps numeric consent management platform ids to
 * display names, returning "Unknown Id: " plus the id for any other value. getPreferences returns
 * the app's default SharedPreferences and caches it through a weak reference.
 */
package com.velvovik.internal.consent

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.velvovik.internal.services.SdkServices.appContext
import java.lang.ref.WeakReference

internal abstract class PrefsCache {
    companion object {
        fun cmpName(id: Int) = when (id) {
            10 -> "Quantcast Choices"
            21 -> "Traffective"
            28 -> "Onetrust / Cookiepro"
            31 -> "Consentmanager"
            35 -> "BurdaForward GmbH"
            76 -> "Sibbo"
            90 -> "Commanders Act"
            123 -> "Iubenda"
            300 -> "Google UMP"
            303 -> "Impala"
            306 -> "mobile.de"
            348 -> "Outfit7"
            397 -> "Autoscout24"
            309 -> "Kleinanzeigen"
            318 -> "Seven.One Entertainment"
            171 -> "Viber Media"
            6 -> "Sourcepoint Dialogue"
            2 -> "SFBX"
            3 -> "Liveramp"
            5 -> "Usercentrics"
            7 -> "Didomi"
            else -> "Unknown Id: $id"
        }

        /**
         * The weak reference does not keep the preferences alive; once collected, the next call
         * fetches them again.
         */
        var preferencesRef: WeakReference<SharedPreferences>? = null

        /**
         * When the cache is empty or cleared, the preferences are fetched from the application
         * context and stored again.
         */
        fun getPreferences(): SharedPreferences {
            var preferences = preferencesRef?.get()
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(appContext.getContext().applicationContext)
                preferencesRef = WeakReference(preferences)
            }
            return preferences
        }
    }
}
