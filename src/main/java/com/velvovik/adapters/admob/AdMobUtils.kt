/*
 * Helpers shared by the AdMob agents. They build an ad request from the privacy and targeting
 * settings, check the placement form, and translate load errors and paid-event values into
 * mediation-layer calls.
 */
package com.velvovik.adapters.admob

import android.os.Bundle
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationUnit
import com.cleversolutions.ads.android.CAS
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest

internal fun MediationUnit.buildAdRequest(): AdManagerAdRequest.Builder {
    val builder = AdManagerAdRequest.Builder()
    val extras = Bundle(2)
    // Only an explicit false adds npa; a null answer leaves it out, because null == false is
    // false.
    if (privacySettings.hasConsentGDPR("AdMob") == false) {
        extras.putString("npa", "1")
    }
    // Likewise, only an explicit true adds rdp.
    if (privacySettings.isOutSaleCCPA("AdMob") == true) {
        extras.putInt("rdp", 1)
    }
    // The adapter bundle is attached only when at least one privacy flag was set.
    if (extras.size() > 0) {
        builder.addNetworkExtrasBundle(
            AdMobAdapter::class.java,
            extras
        )
    }
    CAS.targetingOptions.keywords?.forEach { keyword ->
        builder.addKeyword(keyword)
    }

    CAS.targetingOptions.contentUrl?.let { contentUrl ->
        if (contentUrl.isNotEmpty() && contentUrl.length < 512) {
            builder.setContentUrl(contentUrl)
        }
    }
    // 15000 ms, which is 15 seconds.
    builder.setHttpTimeoutMillis(15000)
    return builder
}

internal fun MediationAgent.hasSlashPlacement(): Boolean {
    // True for ids like "/abc" and false for "abc".
    return placementId.startsWith('/')
}

// Maps AdMob load error codes to mediation error codes
internal fun MediationAgent.reportLoadError(error: LoadAdError) {
    // Codes 1, 8, 10 and 11 become 6 with the SDK message. Codes 2 and 3 pass through unchanged,
    // and 9 becomes 3, all without a message. Any other code becomes 0 with the message.
    when (error.code) {
        1 ->
            onAdFailedToLoad(error.message, 6)
        2 ->
            onAdFailedToLoad(2)
        3 ->
            onAdFailedToLoad(3)
        8,
        10,
        11,
        -> onAdFailedToLoad(error.message, 6)
        9 -> onAdFailedToLoad(3)
        else -> onAdFailedToLoad(error.message, 0)
    }

}

internal fun LoadAdError.toErrorCode(): Int {
    // Uses the same table as reportLoadError but returns the number instead of reporting it; for
    // example, code 9 gives 3.
    return when (code) {
        1 -> 6
        2 -> 2
        3 -> 3
        8,
        10,
        11,
        -> 6
        9 -> 3
        else -> 0
    }
}

internal fun MediationAgent.reportPaidRevenue(value: AdValue) {
    // Only USD values with a known precision carry an amount. For example, 2_500_000 micros
    // becomes 2.5, flagged 1 when PRECISE and 0 when estimated or publisher-provided.
    if (value.currencyCode == "USD" && value.precisionType != AdValue.PrecisionType.UNKNOWN) {
        onAdRevenuePaid(
            value.valueMicros / 1_000_000.0,
            if (value.precisionType == AdValue.PrecisionType.PRECISE) 1 else 0
        )
    } else {
        // Other currencies, or an unknown precision, still report a paid event, but without an
        // amount.
        onAdRevenuePaid()
    }
}
