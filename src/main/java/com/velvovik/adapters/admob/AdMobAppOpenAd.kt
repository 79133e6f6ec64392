/*
 * Loads one AdMob app open ad for an ad unit and shows it through the AppOpenAdAdapter contract.
 * loadAd keeps the loaded ad in appOpenAd, which isAdAvailable reads. show takes the ad out before
 * showing it, so each loaded ad is shown at most once and another load is needed after. Show,
 * click, failure and close events, and paid revenue, go to the AdPaidCallback, with AdImpression
 * records for the shown and paid events.
 */
package com.velvovik.adapters.admob

import android.app.Activity
import android.content.Context
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LoadAdCallback
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.velvovik.internal.content.AdImpression
import com.velvovik.mediation.AppOpenAdAdapter

/**
 * The AdMob app open ad that CASAppOpen loads and shows. A loaded ad shows once.
 */
internal class AdMobAppOpenAd(private val adUnitId: String) : AppOpenAdAdapter {

    private var appOpenAd: AppOpenAd? = null

    override fun isAdAvailable() = appOpenAd != null

    override fun loadAd(context: Context, cacheOnly: Boolean, callback: LoadAdCallback?) {
        AppOpenAd.load(context, adUnitId, AdManagerAdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    callback?.onAdLoaded()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    callback?.onAdFailedToLoad(AdError(error.toErrorCode()))
                }
            })
    }

    override fun show(activity: Activity, callback: AdPaidCallback, immersiveMode: Boolean) {
        // With no loaded ad the show fails at once with the not-ready code 1001.
        val ad = appOpenAd ?: return callback.onShowFailed(AdError(1001).message)
        // The ad is cleared before it is shown, so a second show call or isAdAvailable sees no ad
        // even when this show then fails.
        appOpenAd = null
        val responseId = ad.responseInfo.responseId
        val events = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                // The shown impression carries accuracy 2 and revenue 0.0; the actual value comes
                // later in the paid event.
                callback.onShown(AdImpression(AdType.Interstitial, "AdMob", adUnitId, responseId, 2, 0.0))
            }

            override fun onAdClicked() {
                callback.onClicked()
            }

            override fun onAdFailedToShowFullScreenContent(error: com.google.android.gms.ads.AdError) {
                callback.onShowFailed(error.message)
            }

            override fun onAdDismissedFullScreenContent() {
                callback.onClosed()
            }
        }
        ad.fullScreenContentCallback = events
        ad.onPaidEventListener = com.google.android.gms.ads.OnPaidEventListener { value ->
            // Micros in USD, e.g. 1,250,000 is 1.25; an unknown precision is an undisclosed price.
            val known = value.currencyCode == "USD" && value.precisionType != AdValue.PrecisionType.UNKNOWN
            // Accuracy is 1 for a precise USD value, 0 for any other known USD precision, and 2
            // otherwise; e.g. 300,000 micros in USD at ESTIMATED precision gives accuracy 0 and
            // revenue 0.3. A value in another currency is still divided and reported, with
            // accuracy 2.
            val accuracy = if (!known) 2 else if (value.precisionType == AdValue.PrecisionType.PRECISE) 1 else 0
            callback.onAdRevenuePaid(
                AdImpression(AdType.Interstitial, "AdMob", adUnitId, responseId, accuracy, value.valueMicros / 1_000_000.0)
            )
        }
        ad.setImmersiveMode(immersiveMode)
        ad.show(activity)
    }
}
