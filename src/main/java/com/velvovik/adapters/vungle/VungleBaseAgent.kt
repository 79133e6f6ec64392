/*
 * Loads and plays a full-screen Vungle ad from bid markup and maps the SDK's fullscreen callbacks
 * onto the mediation lifecycle: start reports shown, end reports closed, and impression reports
 * revenue. requestAd here builds an InterstitialAd and keeps it in fullscreenAd until showAd plays
 * it. Disposal clears that reference.
 */
package com.velvovik.adapters.vungle

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseFullscreenAd
import com.vungle.ads.FullscreenAdListener
import com.vungle.ads.InterstitialAd
import com.vungle.ads.VungleError

open class VungleBaseAgent(id: String, protected val adMarkup: String?) :
    MediationAgent(id), FullscreenAdListener {

    protected var fullscreenAd: BaseFullscreenAd? = null

    init {
        waitForPayments = true
    }

    override fun isAdCached(): Boolean {
        // The agent counts as cached only while the base class agrees and an ad object exists, so
        // a disposed agent never reports a ready ad.
        return super.isAdCached() && fullscreenAd != null
    }

    override fun disposeAd() {
        super.disposeAd()
        fullscreenAd = null
    }

    override fun requestAd() {
        // The application context is used here, and the showing activity is supplied later to play
        // in showAd.
        fullscreenAd = InterstitialAd(context.applicationContext, placementId)
            .apply {
                adListener = this@VungleBaseAgent
                load(adMarkup)
            }
    }

    override fun showAd(activity: Activity) {
        // With no ad object, the show is reported as not ready instead of being dropped.
        fullscreenAd?.play(activity) ?: onAdNotReadyToShow()
    }

    override fun onAdClicked(baseAd: BaseAd) {
        onAdClicked()
    }

    override fun onAdEnd(baseAd: BaseAd) {
        onAdClosed()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        handleLoadError(adError)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        handleShowError(adError)
    }

    override fun onAdImpression(baseAd: BaseAd) {
        onAdRevenuePaid()
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {}

    override fun onAdLoaded(baseAd: BaseAd) {
        setCreativeIdentifier(baseAd.creativeId)
        onAdLoaded()
    }

    override fun onAdStart(baseAd: BaseAd) {
        onAdShown()
    }
}
