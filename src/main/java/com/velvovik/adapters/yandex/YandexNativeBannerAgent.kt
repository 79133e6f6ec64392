/*
 * Renders a Yandex native ad as a banner. onRequestMainThread builds a request configuration with
 * image autoloading and the CAS targeting options, then starts a NativeAdLoader. On success, the
 * ad is posted to loadNativeAd through CASHandler.main, which builds YandexNativeAdContent and
 * either rejects it for media height or lays it out into the banner view. Load errors and
 * impression revenue go through YandexAdapterUtils. disposeAd clears the content, the loader and
 * the view.
 */
package com.velvovik.adapters.yandex

import android.content.Context
import android.view.View

import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration

class YandexNativeBannerAgent(placement: String) : MediationBannerAgent(placement),
    NativeAdLoadListener, NativeAdEventListener {

    private var nativeContent: YandexNativeAdContent? = null
    private var loader: NativeAdLoader? = null

    init {
        waitForPayments = true
    }

    private fun loadNativeAd(nativeAd: NativeAd, context: Context, observer: YandexNativeBannerAgent) {
        val nativeContent = YandexNativeAdContent(nativeAd, context)
        // The ad is rejected when its media needs more height than the banner has; for example,
        // aspect 1.0 needs 300 and fails a 250 high banner, while aspect 1.5 needs 200 and fits.
        if (nativeContent.mediaContentHeightRequired > observer.size.height) {
            observer.onAdFailedToLoad("An ad has been loaded that does not meet the requirements for display",
                0, MediationUnit.ERROR_DELAY)
        } else {
            observer.view = nativeContent.loadAdToView(observer, observer.size)
            // The content is kept and the load reported only if a view was produced; a null view
            // reports nothing here.
            if (observer.view != null) {
                observer.nativeContent = nativeContent
                observer.onAdLoaded()
            }
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        nativeContent = null
        loader = null
        view = null
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        YandexAdapterUtils.reportLoadError(this, error)
    }

    override fun onAdLoaded(nativeAd: NativeAd) {
        // The event listener is attached first, so impression callbacks reach this agent once the
        // ad is shown.
        nativeAd.setNativeAdEventListener(this)

        val context = context
        CASHandler.main(10) {
            loadNativeAd(nativeAd, context, this)
        }
    }

    override fun onImpression(impressionData: ImpressionData?) {
        YandexAdapterUtils.reportRevenue(this, impressionData)
    }

    override fun onLeftApplication() {
        // Not Used
    }

    override fun onRequestMainThread() {
        val configurationBuilder: NativeAdRequestConfiguration.Builder =
            NativeAdRequestConfiguration.Builder(placementId)
            .setShouldLoadImagesAutomatically(true)

        val options = CAS.targetingOptions
        // Age is sent only when positive. Gender is sent only for the male and female constants,
        // and location only when it is non-null.
        if (options.age > 0) {
            configurationBuilder.setAge(options.age.toString())
        }
        if (options.gender == TargetingOptions.GENDER_MALE) {
            configurationBuilder.setGender("male")
        } else if (options.gender == TargetingOptions.GENDER_FEMALE) {
            configurationBuilder.setGender("female")
        }
        options.location?.let {
            configurationBuilder.setLocation(it)
        }

        val nativeAdLoader = NativeAdLoader(context)
        nativeAdLoader.setNativeAdLoadListener(this)
        nativeAdLoader.loadAd(configurationBuilder.build())

        // The loader is kept so that it stays referenced until its callback arrives.
        loader = nativeAdLoader
    }

    override fun onReturnedToApplication() {
        // Not Used
    }

    override fun requestAd() {
        requestMainThread()
    }
}
