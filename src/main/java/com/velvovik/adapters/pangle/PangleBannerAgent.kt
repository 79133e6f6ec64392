/*
 * Loads a Pangle native ad and presents it as a banner. requestAd starts the load with this agent
 * as listener, and PangleUtils either stores the ad in pangleAd or reports the failure. On
 * success, building the view is posted to the main thread after a delay of 10. There
 * PangleNativeContent renders the ad at the banner size, and the agent reports loaded only if a
 * view came back. disposeAd clears the view, the content and the ad together.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler

internal class PangleBannerAgent(slotId: String) : MediationBannerAgent(slotId),
    PAGNativeAdLoadListener, PAGNativeAdInteractionListener, PangleAdHolder {

    override var pangleAd: PangleAd? = null

    private var view: View? = null

    override fun getView(): View? = view

    private var nativeContent: PangleNativeContent? = null

    override fun requestAd() {
        val request = PAGNativeRequest()
        PAGNativeAd.loadAd(placementId, request, this)
    }

    override fun onAdLoaded(ad: PAGNativeAd?) {
        if (PangleUtils.handleLoadedAd(this, ad)) {
            // Builds the ad view on the main thread after a short delay
            CASHandler.main(10, this@PangleBannerAgent::loadNativeAd)
        }
    }

    override fun onError(code: Int, message: String?) {
        PangleUtils.handleLoadError(this, code, message)
    }

    private fun loadNativeAd() {
        // Returns without a callback if the ad was cleared, for example by disposeAd, before the
        // posted task ran.
        val nativeAd = pangleAd as? PAGNativeAd ?: return
        val content = PangleNativeContent(nativeAd, this)
        view = content.loadAdToView(this, size)
        if (view != null) {
            nativeContent = content
            onAdLoaded()
        }
    }

    override fun onAdDismissed() {}

    override fun onAdShowed() {}

    override fun disposeAd() {
        super.disposeAd()
        nativeContent = null
        view = null
        pangleAd = null
    }

}
