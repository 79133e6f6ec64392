/*
 * Wraps a loaded Pangle native ad as mediation native content. The constructor copies the ad's
 * text, icon and media flags into the base fields, and the create methods hand out the ad's own
 * logo and media views. trackView registers the rendered CASNativeView with the ad so interactions
 * reach the given listener. After destroy drops the ad, the create methods return null and
 * trackView throws.
 */
package com.velvovik.adapters.pangle

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import kotlin.math.roundToInt

internal class PangleNativeContent(
    ad: PAGNativeAd,
    private val listener: PAGNativeAdInteractionListener
) : MediationNativeAdContent() {

    private var nativeAd: PAGNativeAd? = ad

    init {
        val data = ad.nativeAdData
        headline = data.title
        body = data.description
        callToAction = data.buttonText
        // The icon URI stays null when the ad has no icon or the icon has no URL.
        iconUri = data.icon?.imageUrl?.let { Uri.parse(it) }
        adLabel = null
        hasVideoContent =
            data.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo
        mediaContentHeightRequired = 0
        hasMediaContent = data.mediaView != null
    }

    override fun createAdChoicesContentView(context: Context): View? {
        return nativeAd?.nativeAdData?.adLogoView?.apply {
            val density = context.resources.displayMetrics.density
            layoutParams = FrameLayout.LayoutParams(
                (density * 25).roundToInt(),
                (density * 15).roundToInt()
            )
        }
    }

    override fun createMediaContentView(context: Context): View? {
        return nativeAd?.nativeAdData?.mediaView
    }

    override fun destroy() {
        nativeAd = null
    }

    override fun trackView(view: CASNativeView) {
        val ad = nativeAd ?: throw UnsupportedOperationException()
        val clickableViews = view.clickableViews
        view.mediaView?.getChildAt(0)?.let { clickableViews.add(it) }
        val creativeViews = ArrayList<View>()
        view.callToActionView?.let { creativeViews.add(it) }
        ad.registerViewForInteraction(
            view, view.clickableViews, creativeViews, null, listener)
    }

}
