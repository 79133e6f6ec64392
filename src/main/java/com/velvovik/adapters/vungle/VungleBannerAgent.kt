/*
 * Loads a Vungle banner from bid markup and reports its lifecycle to the mediation base class. The
 * banner view is built on the main thread in onRequestMainThread and sends SDK callbacks to this
 * agent. When the ad is disposed, the view is torn down through destroyMainThread. A play failure
 * is reported the same way as a load failure.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.MediationBannerAgent
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError

class VungleBannerAgent(id: String, private val adMarkup: String) :
    MediationBannerAgent(id), BannerAdListener {

    init {
        waitForPayments = true
    }

    override fun disposeAd() {
        super.disposeAd()
        // The view is handed over before the field is cleared, so onDestroyMainThread still
        // receives the banner and can detach it.
        destroyMainThread(view)
        view = null
    }

    override fun requestAd() = requestMainThread()

    override fun onRequestMainThread() {
        // Size id 1 is the leaderboard, 2 the medium rectangle, anything else a standard banner
        val vungleAdSize = when (sizeId) {
            1 -> VungleAdSize.BANNER_LEADERBOARD
            2 -> VungleAdSize.MREC
            else -> VungleAdSize.BANNER
        }
        view = VungleBannerView(context, placementId, vungleAdSize).apply {
            adListener = this@VungleBannerAgent
            layoutParams = createLayoutParams()
            load(adMarkup)
        }
    }

    override fun onDestroyMainThread(target: Any) {
        if (target is VungleBannerView) {
            // The listener is detached before finishing, so later SDK callbacks from this banner
            // no longer reach this agent.
            target.adListener = null
            target.finishAd()
        }
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }

    override fun onAdEnd(baseAd: BaseAd) {}

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        handleLoadError(adError)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        onAdFailedToLoad(baseAd, adError)
    }

    override fun onAdImpression(baseAd: BaseAd) {
        onAdRevenuePaid()
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {}

    override fun onAdLoaded(baseAd: BaseAd) {
        // The creative id is recorded first, so it is already set when the load is reported.
        setCreativeIdentifier(baseAd.creativeId)
        onAdLoaded()
    }

    override fun onAdStart(baseAd: BaseAd) {}
}
