/*
 * Shows an AdMob native ad as a banner. A request builds native ad options and passes them to
 * `AdMobNativeLoader`, which calls back into `onNativeAdLoaded`. That method renders the content
 * into a view at the requested size and keeps both the content and the view. Disposal destroys the
 * content on the main thread and clears the view.
 */
package com.velvovik.adapters.admob

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.nativead.NativeAdContent
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdMobNativeBannerAgent(adUnit: String) : MediationBannerAgent(adUnit) {

    /**
     * One loader for the life of the agent; its callbacks go back to this agent.
     */
    private val loader = AdMobNativeLoader(this)

    /**
     * Kept only when rendering produced a view, so that disposal can destroy it.
     */
    private var nativeContent: AdMobNativeAdContent? = null

    private var view: View? = null

    override fun getView(): View? {
        // The view rendered from the last loaded content; null before a load and after disposal.
        return view
    }

    override fun setView(view: View?) {
        this.view = view
    }

    init {
        // Payments are awaited only when `hasSlashPlacement()` is false.
        setWaitForPayments(!hasSlashPlacement())
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(nativeContent)
        nativeContent = null
        setView(null)
    }

    override fun requestAd() {
        requestMainThread()
    }

    /**
     * Video starts muted and AdChoices sits top right; multiple images are requested only when the
     * size id is 2.
     */
    override fun onRequestMainThread() {
        val optionsBuilder = NativeAdOptions.Builder()
            .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
            .setRequestMultipleImages(getSizeId() == 2)
        loader.loadAd(getPlacementId(), buildAdRequest().build(), optionsBuilder.build())
    }

    override fun onNativeAdLoaded(ad: NativeAdContent) {
        // Any content type other than `AdMobNativeAdContent` throws `ClassCastException` here.
        ad as AdMobNativeAdContent
        setView(ad.loadAdToView(this, getSize()))
        // If no view was produced, the content is not kept, but `onAdLoaded` is still reported.
        if (getView() != null) {
            nativeContent = ad
        }
        onAdLoaded()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        // Only AdMob native content is destroyed; other targets get just the base handling.
        if (target is AdMobNativeAdContent) {
            target.destroy()
        }
    }
}
