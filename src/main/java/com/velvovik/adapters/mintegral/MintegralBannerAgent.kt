/*
 * Shows a Mintegral MBBannerView loaded from a bid token as a mediation banner. requestAd hops to
 * the main thread, where onRequestMainThread builds, configures and stores the view and then
 * starts the bid load. The SDK then calls back through BannerAdListener to report load, failure,
 * click and impression, and to pause or resume the refresh timer around full-screen content.
 * disposeAd hands the view to destroyMainThread, whose onDestroyMainThread releases it.
 */
package com.velvovik.adapters.mintegral

import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.MediationBannerAgent
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

internal class MintegralBannerAgent(
    private val ids: MBridgeIds,
    private val mbSize: BannerSize
) : MediationBannerAgent(ids.unitId), BannerAdListener {

    private var bannerView: MBBannerView? = null

    init {
        setWaitForPayments(true)
    }

    final override fun getView() = bannerView

    fun setBannerView(view: MBBannerView?) {
        bannerView = view
    }

    /**
     * The base dispose runs first. The current view is then destroyed and the reference is
     * cleared, so getView returns null afterwards.
     */
    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(getView())
        setBannerView(null)
    }

    override fun requestAd() {
        requestMainThread()
    }

    final override fun onRequestMainThread() {
        val context = context
        // The view starts hidden, with refresh time 0 and no close button, and its listener is set
        // before loading so every callback reaches this agent.
        val bannerView = MBBannerView(context)
        bannerView.visibility = View.GONE
        bannerView.init(mbSize, ids.placementId, ids.unitId)
        bannerView.setRefreshTime(0)
        bannerView.setAllowShowCloseBtn(false)
        bannerView.setBannerAdListener(this)
        val density = context.resources.displayMetrics.density
        // The size is scaled by screen density. For example, a width of 320 at density 2.0 gives
        // 640 pixels.
        bannerView.layoutParams = ViewGroup.LayoutParams(
            (mbSize.width * density).toInt(),
            (mbSize.height * density).toInt()
        )
        // The view is stored before loading starts so that onLoadSuccessed can read the creative
        // id from it.
        setBannerView(bannerView)
        bannerView.loadFromBid(ids.bidToken)
    }

    // Mintegral Banner Events:

    final override fun closeFullScreen(ids: MBridgeIds?) {
        // This resumes the refresh timer that showFullScreen paused.
        setRefreshTimerPause(false)
    }

    final override fun onClick(ids: MBridgeIds?) {
        onAdClicked()
    }

    final override fun showFullScreen(ids: MBridgeIds?) {
        setRefreshTimerPause(true)
    }

    final override fun onLoadSuccessed(ids: MBridgeIds?) {
        // The creative id is null if the view has already been cleared by dispose.
        setCreativeIdentifier(bannerView?.getCreativeIdWithUnitId())
        onAdLoaded()
    }

    final override fun onLoadFailed(ids: MBridgeIds?, errorMsg: String?) {
        val errorPair = MintegralErrorMapper.parseError(errorMsg)
        // The pair's second element is passed as the message and its first as the code.
        onAdFailedToLoad(errorPair.second, errorPair.first)
    }

    final override fun onLogImpression(ids: MBridgeIds?) {
        // Each logged impression reports revenue through the base class, with no amount given.
        onAdRevenuePaid()
    }

    final override fun onLeaveApp(ids: MBridgeIds?) {
    }

    final override fun onCloseBanner(ids: MBridgeIds?) {
    }

    final override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? MBBannerView)?.release()
    }
}
