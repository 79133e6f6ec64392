/*
 * Adapts a loaded Vungle native ad to the mediation native-content model. Asset texts and the icon
 * are copied once at construction. Media and AdChoices containers are supplied as views, and
 * trackView registers the rendered layout with the ad. destroy unregisters the layout and drops
 * the ad, after which trackView throws.
 */
package com.velvovik.adapters.vungle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.vungle.ads.NativeAd
import com.vungle.ads.internal.ui.view.MediaView
import kotlin.math.roundToInt

class VungleNativeAdContent(ad: NativeAd) : MediationNativeAdContent() {

    private var nativeAd: NativeAd? = ad

    init {
        // Empty strings become null, so the renderer sees the asset as absent.
        headline = ad.adTitle.takeIf { it.isNotEmpty() }
        body = ad.adBodyText.takeIf { it.isNotEmpty() }
        callToAction = ad.adCallToActionText.takeIf { it.isNotEmpty() }
        starRating = ad.adStarRating
        advertiser = ad.adSponsoredText.takeIf { it.isNotEmpty() }
        iconUri = ad.appIcon.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
        mediaContentHeightRequired = 0
    }

    override fun createMediaContentView(context: Context): MediaView {
        return MediaView(context)
    }

    override fun createAdChoicesContentView(context: Context): View {
        // This makes a 20 dp square container, for example 40 px at density 2.0.
        val size = (context.resources.displayMetrics.density * 20f).roundToInt()
        return FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(size, size)
        }
    }

    override fun destroy() {
        nativeAd?.unregisterView()
        nativeAd = null
    }

    override fun trackView(view: CASNativeView) {
        // After destroy, tracking fails with UnsupportedOperationException. An ad that can no
        // longer play fails with IllegalStateException instead.
        val ad = nativeAd ?: throw UnsupportedOperationException()
        if (!ad.canPlayAd()) {
            throw IllegalStateException()
        }
        // The MediaView already in the layout's media container is reused when it is that
        // container's first child. Otherwise a new, unattached one is created.
        val mediaView = view.mediaView?.getChildAt(0) as? MediaView
            ?: createMediaContentView(view.context)
        val clickables = view.clickableViews
        clickables += mediaView
        // If no AdChoices FrameLayout was rendered, the whole native view is passed in its place.
        ad.registerViewForInteraction(
            view.adChoicesView?.getChildAt(0) as? FrameLayout ?: view,
            mediaView, view.iconView, clickables
        )
    }
}
