/*
 * Wraps an InMobi banner for the mediation layer, either as a plain waterfall agent or behind an
 * InMobiBiddingUnit. One InMobiBanner and its FrameLayout host are shared state, built by
 * createBanner on first use by either a bid preload or a load request and reused by the other. One
 * listener sends fetch results to the bidding unit and load, failure and click events to the base
 * class.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import android.widget.FrameLayout
import com.velvovik.mediation.MediationBannerAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

internal class InMobiBannerAgent(
    private val placementId: Long,
    bidding: InMobiBiddingUnit?
): MediationBannerAgent(placementId.toString()), InMobiBiddingUnit.BiddingAgent {

    /**
     * Created once per agent, so its bidding reference also decides which load path
     * onRequestMainThread takes.
     */
    private val listener = BannerListener(bidding)
    private var view: FrameLayout? = null
    private var banner: InMobiBanner? = null

    override fun getView(): FrameLayout? {
        return view
    }

    /**
     * Hands the banner to the main-thread destroy path before dropping both references, so the
     * next request or preload builds a fresh banner.
     */
    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(banner)
        view = null
        banner = null
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? InMobiBanner)?.destroy()
    }

    override fun onRequestMainThread() {
        val banner = banner
            ?: createBanner(context.applicationContext)
        // Without a bidding unit this is a plain load; with one, the banner was already preloaded
        // for the bid and the preload manager's load finishes that same ad.
        if (listener.bidding == null) banner.load()
            else banner.preloadManager.load()
    }

    override fun requestAd() {
        requestMainThread()
    }

    fun createBanner(context: Context): InMobiBanner {
        // Any earlier banner is destroyed first; a failure there is only logged, so creation still
        // goes ahead.
        banner?.runCatching {
            destroy()
        }?.onFailure {
            warning("Destroy error: $it")
        }
        val ad = InMobiBanner(context, placementId)
        ad.setExtras(InMobiUtils.buildPrivacyExtras(privacySettings))
        ad.setEnableAutoRefresh(false)
        ad.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
        ad.setListener(listener)
        val layoutParams = createLayoutParams()
        // The banner is a child of the FrameLayout, so it gets FrameLayout params with the same
        // width and height as the host view.
        ad.setLayoutParams(
            FrameLayout.LayoutParams(
                layoutParams.width,
                layoutParams.height
            )
        )
        val adView = FrameLayout(context.applicationContext)
        adView.layoutParams = layoutParams
        adView.addView(ad)
        banner = ad
        view = adView
        return ad
    }

    //region Bidding
    override fun preload(context: Context, bidding: InMobiBiddingUnit) {
        val banner = banner
            ?: createBanner(context.applicationContext)
        banner.preloadManager.preload()
    }

    private inner class BannerListener(
        val bidding: InMobiBiddingUnit?
    ) : BannerAdEventListener() {

        override fun onAdFetchSuccessful(ad: InMobiBanner, info: AdMetaInfo) {
            bidding?.onAgentAdLoaded(this@InMobiBannerAgent, info)
        }

        override fun onAdFetchFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {
            bidding?.onAgentAdFailed(this@InMobiBannerAgent, status)
        }

        override fun onAdLoadSucceeded(ad: InMobiBanner, info: AdMetaInfo) {
            setCreativeIdentifier(info.creativeID)
            onAdLoaded()
        }

        override fun onAdLoadFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {
            onAdFailedToLoad(status.message, InMobiUtils.toMediationError(status))
        }

        override fun onAdClicked(ad: InMobiBanner, params: MutableMap<*, *>) {
            onAdClicked()
        }
    }
    //endregion
}
