/*
 * Loads a Vungle native ad from bid markup and presents it through the banner pipeline. requestAd
 * creates the NativeAd with the current activity. On the SDK load callback, content building is
 * scheduled through CASHandler.main. It then wraps the ad in VungleNativeAdContent and renders it
 * into a view, reporting the load only when that view exists. Disposal destroys the content on the
 * main thread and clears the ad, content and view references.
 */
package com.velvovik.adapters.vungle

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.vungle.ads.BaseAd
import com.vungle.ads.NativeAd
import com.vungle.ads.NativeAdListener
import com.vungle.ads.VungleError

class VungleNativeAgent(id: String, private val adMarkup: String) :
    MediationBannerAgent(id), NativeAdListener {

    private var nativeAd: NativeAd? = null
    private var content: VungleNativeAdContent? = null

    override fun disposeAd() {
        super.disposeAd()
        // The content is handed over before the field is cleared, so onDestroyMainThread can
        // unregister its views.
        destroyMainThread(content)
        content = null
        nativeAd = null
        view = null
    }

    override fun requestAd() {
        nativeAd = NativeAd(findActivity(), placementId).apply {
            adListener = this@VungleNativeAgent
            setAdOptionsPosition(1)
            this.load(adMarkup)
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
        // Callbacks from any ad other than the current one, such as an ad replaced by a later
        // request, are ignored.
        if (nativeAd != baseAd) return
        setCreativeIdentifier(baseAd.creativeId)
        CASHandler.main(10) {
            loadContentView(this@VungleNativeAgent)
        }
    }

    override fun onAdStart(baseAd: BaseAd) {}

    override fun isAdCached(): Boolean {
        // The agent is cached only once content has been rendered into a view, not merely when the
        // SDK reports a load.
        return super.isAdCached() && content != null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        if (target is VungleNativeAdContent) {
            target.destroy()
        }
    }

    private fun loadContentView(agent: VungleNativeAgent) {
        // Disposal may clear the ad before this scheduled block runs, and then nothing is built.
        val nativeAd = agent.nativeAd ?: return
        val content = VungleNativeAdContent(nativeAd)
        agent.view = content.loadAdToView(agent, agent.size)
        // A null view means rendering failed, so the content is not kept and no load is reported.
        if (agent.view != null) {
            agent.content = content
            agent.onAdLoaded()
        }
    }
}
