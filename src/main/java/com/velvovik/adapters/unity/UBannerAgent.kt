/*
 * Shows a Unity Ads banner through the mediation banner agent. requestAd defers to the main
 * thread, where a BannerView of the chosen size is created for the current activity. The view is
 * tagged with a fresh random ID kept as creativeIdentifier and loaded with this agent as listener.
 * Banner callbacks become mediation events. On both a failed load and disposal, the view is
 * destroyed on the main thread before the reference is dropped.
 */
package com.velvovik.adapters.unity

import com.velvovik.mediation.MediationBannerAgent
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.util.UUID

internal class UBannerAgent(placement: String) : MediationBannerAgent(placement),
    BannerView.IListener {

    private var view: BannerView? = null

    override fun getView() = view

    init {
        waitForPayments = true
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // sizeId 1 gives a leaderboard, 2 a 300 by 250 banner, and any other value the standard
        // size.
        val size = when (sizeId) {
            1 -> UnityBannerSize.leaderboard
            2 -> UnityBannerSize(300, 250)
            else -> UnityBannerSize.standard
        }
        BannerView(findActivity(), placementId, size).also { banner ->
            view = banner
            banner.listener = this
            creativeIdentifier = UUID.randomUUID().toString()
            val loadOptions = UnityAdsLoadOptions()
            loadOptions.objectId = creativeIdentifier
            banner.load(loadOptions)
        }
    }

    override fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?) {
        destroyMainThread(view)
        view = null
        if (errorInfo == null) {
            onAdFailedToLoad("Unknown error", 0)
        } else if (errorInfo.errorCode == BannerErrorCode.NO_FILL) {
            onAdFailedToLoad(3)
        } else {
            onAdFailedToLoad(errorInfo.errorMessage, 0)
        }
    }

    override fun onBannerClick(bannerAdView: BannerView?) {
        onAdClicked()
    }

    override fun onBannerLoaded(bannerAdView: BannerView?) {
        onAdLoaded()
    }

    override fun onBannerLeftApplication(bannerAdView: BannerView?) {
    }

    override fun onBannerShown(bannerAdView: BannerView?) {
        // Revenue is reported when the banner is shown, not when it loads.
        onAdRevenuePaid()
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        view = null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is BannerView) {
            target.destroy()
        }
    }

}
