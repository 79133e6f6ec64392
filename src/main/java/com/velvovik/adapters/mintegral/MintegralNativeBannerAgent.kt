/*
 * Loads one Mintegral native ad through an MBBidNativeHandler and renders it as a banner view.
 * onRequestMainThread builds the handler with single-ad, video-capable properties and starts the
 * bid load. On success, loadNativeAd runs later on the main thread, wraps the first campaign in
 * MintegralNativeAdContent and hands the handler to it. disposeAd sends the content and any
 * handler still held to destroyMainThread, and onDestroyMainThread then releases them.
 */
package com.velvovik.adapters.mintegral

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.NativeListener
import com.mbridge.msdk.out.OnMBMediaViewListener

internal class MintegralNativeBannerAgent(
    private val ids: MBridgeIds
) : MediationBannerAgent(ids.unitId), NativeListener.NativeAdListener, OnMBMediaViewListener {

    /**
     * Once a load succeeds, the content owns the bid handler, and bidHandler below is null.
     */
    private var nativeContent: MintegralNativeAdContent? = null
    private var bidHandler: MBBidNativeHandler? = null
    private var view: View? = null

    init {
        setWaitForPayments(true)
    }

    final override fun getView(): View? {
        return view
    }

    override fun setView(value: View?) {
        view = value
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(nativeContent)
        destroyMainThread(bidHandler)
        nativeContent = null
        bidHandler = null
        setView(null)
    }

    private fun loadNativeAd(data: List<Campaign>) {
        // Only the first campaign is used. The handler moves into the content and the field is
        // cleared, so dispose does not release it a second time.
        val native = MintegralNativeAdContent(data[0], bidHandler, this)
        bidHandler = null
        setView(native.loadAdToView(this, size))
        // The load is reported only when the content produced a view. Otherwise nativeContent
        // stays unset.
        if (view != null) {
            nativeContent = native
            onAdLoaded()
        }
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val properties: MutableMap<String, Any> = MBBidNativeHandler.getNativeProperties(
            ids.placementId,
            ids.unitId
        )
        // Requests a single ad with video allowed.
        properties.put("ad_num", 1)
        properties.put("videoSupport", true)
        // A handler left by a failed request is released before it is replaced, as on dispose.
        destroyMainThread(bidHandler)
        bidHandler = MBBidNativeHandler(properties, context.applicationContext).apply {
            setAdListener(this@MintegralNativeBannerAgent)
            bidLoad(ids.bidToken)
        }
    }

    // Native Ad events:

    override fun onAdLoadError(errorMsg: String?) {
        val errorPair = MintegralErrorMapper.parseError(errorMsg)
        onAdFailedToLoad(errorPair.second, errorPair.first)
    }

    override fun onAdLoaded(data: List<Campaign>?, loadType: Int) {
        // A null or empty result fails with code 3 rather than reaching loadNativeAd, which reads
        // data[0].
        if (data.isNullOrEmpty()) {
            onAdFailedToLoad(3)
        } else {
            // The creative id is read now, while the agent still holds the handler and before
            // loadNativeAd hands it off.
            setCreativeIdentifier(bidHandler?.creativeIdWithUnitId)
            CASHandler.main(10) { loadNativeAd(data) }
        }
    }

    override fun onAdClick(campaign: Campaign?) {
        onAdClicked()
    }

    override fun onEnterFullscreen() {
    }

    override fun onExitFullscreen() {
    }

    override fun onAdFramesLoaded(data: List<Frame>?) {
    }

    override fun onLoggingImpression(timing: Int) {
        // Each logged impression reports revenue through the base class.
        onAdRevenuePaid()
    }

    override fun onVideoAdClicked(campaign: Campaign?) {
    }

    override fun onVideoStart() {
    }

    override fun onStartRedirection(campaign: Campaign?, url: String?) {
    }

    override fun onFinishRedirection(campaign: Campaign?, url: String?) {
    }

    override fun onRedirectionFailed(campaign: Campaign?, url: String?) {
    }

    /**
     * Targets of any other type get only the base handling.
     */
    override fun onDestroyMainThread(target: Any) {
        // Releases the content's handler and media view together with the view, or a handler
        // that no content took.
        super.onDestroyMainThread(target)
        (target as? MintegralNativeAdContent)?.destroy()
        (target as? MBBidNativeHandler)?.apply { bidRelease(); setAdListener(null) }
    }
}
