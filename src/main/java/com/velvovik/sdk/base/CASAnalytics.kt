package com.velvovik.sdk.base

import android.os.Bundle
import android.util.Log
import com.velvovik.internal.AdErrors
import com.velvovik.internal.impl.TenjinAnalytics
import com.cleversolutions.ads.android.CAS
import kotlin.random.Random

/**
 * Mediation events for the app's analytics, and ad impressions for Tenjin when the app has it.
 * mode holds the event bits (1 full screen, 2 banner, 4 last page, 16 errors; 8 marks test ads),
 * and threshold the share of sessions left out.
 */
class CASAnalytics {
    /**
     * By default only the last-page bit (4) is on.
     */
    var mode = 4
    var threshold = 0f
    var enabledEvents = 0
    val tenjin: TenjinAnalytics? =
        if (AdErrors.findClass("com.tenjin.android.TenjinSDK") != null) TenjinAnalytics() else null

    fun refresh() {
        // Decided at each refresh. With threshold 0.25, about a quarter of refreshes get no
        // events, and none do while the app turns analytics collection off.
        enabledEvents = if (CAS.settings.analyticsCollectionEnabled && Random.nextFloat() >= threshold) mode else 0
    }

    fun logEvent(name: String, bundle: Bundle) {
        Log.d("CAS.AI", "Analytics $name: $bundle")
    }

    companion object {
        const val eventNameForMediation = "CAS_Mediation"
        const val eventNameForErrors = "CAS_Errors"
    }
}
