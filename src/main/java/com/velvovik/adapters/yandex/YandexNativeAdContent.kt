/*
 * Adapts a loaded Yandex NativeAd into mediation native content. The constructor copies the text
 * assets, the images and the media geometry. The create methods build the feedback and media views
 * that the layout will host. trackView wraps the CASNativeView in a NativeAdView and binds its
 * subviews back to the Yandex ad. destroy detaches the event listener and releases the ad, after
 * which trackView throws.
 */
package com.velvovik.adapters.yandex

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdException
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder

import kotlin.math.roundToInt

class YandexNativeAdContent(ad: NativeAd, context: Context) : MediationNativeAdContent() {

    private var nativeAd: NativeAd? = ad

    init {
        val assets = ad.adAssets

        headline = assets.title
        advertiser = assets.sponsored
        store = assets.domain
        adLabel = assets.age
        callToAction = assets.callToAction
        price = assets.price
        // A warning, when present, takes the body slot in place of the body text; trackView later
        // compares against it to bind the right view.
        body = assets.warning ?: assets.body

        assets.icon?.let {
            icon = BitmapDrawable(context.resources, it.bitmap)
        }

        assets.image?.let {
            mediaImage = BitmapDrawable(context.resources, it.bitmap)
        }

        val media = assets.media
        if (media != null) {
            hasVideoContent = true
            mediaContentAspectRatio = media.aspectRatio
            // The height is the one needed at a 300 width, for example an aspect ratio of 1.5
            // gives 300 / 1.5 = 200.
            mediaContentHeightRequired = 300f.div(mediaContentAspectRatio).roundToInt()
        } else {
            mediaContentHeightRequired = 0
            hasVideoContent = false
            mediaImage?.let {
                // Without video, the aspect ratio comes from the image's intrinsic size, for
                // example 1200 by 600 gives 2.0.
                mediaContentAspectRatio = it.intrinsicWidth.toFloat().div(it.intrinsicHeight)
            }
            hasMediaContent = mediaImage != null
        }

        starRating = assets.rating?.toDouble()
        reviewCount = assets.reviewCount
    }

    override fun createAdChoicesContentView(context: Context): View? {
        val assets = nativeAd?.adAssets ?: return null
        // No view is made when the ad is gone or the feedback asset is unavailable.
        if (!assets.isFeedbackAvailable) return null

        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        val density = context.resources.displayMetrics.density
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The view is 15 by 20 dp in pixels, for example density 2 gives 30 by 40.
        layoutParams.width = 15f.times(density).roundToInt()
        layoutParams.height = 20f.times(density).roundToInt()
        imageView.layoutParams = layoutParams
        return imageView
    }

    override fun createMediaContentView(context: Context): View? {
        // A MediaView is returned for video or for a static image; trackView binds it only if it
        // is the first child of the media container.
        return if (hasVideoContent || mediaImage != null) {
            MediaView(context)
        } else null
    }

    override fun destroy() {
        nativeAd?.let {
            it.setNativeAdEventListener(null)
            nativeAd = null
        }
    }

    @Throws(NativeAdException::class)
    override fun trackView(view: CASNativeView) {
        // Calling this after destroy, or when the ad is otherwise missing, throws
        // UnsupportedOperationException.
        val nativeAd = nativeAd ?: throw UnsupportedOperationException()
        val context = view.context
        val adView = NativeAdView(context)
        insertContainer(adView, view)

        val viewBinderBuilder = NativeAdViewBinder.Builder(adView)
            .setIconView(view.iconView)
            .setTitleView(view.headlineView)
            .setDomainView(view.storeView)
            .setCallToActionView(view.callToActionView)
            .setPriceView(view.priceView)
            .setSponsoredView(view.advertiserView)
            .setAgeView(view.adLabelView)
        // The media and feedback views are bound only when the first child of their containers has
        // the expected type, which is the type made by the create methods above.
        view.mediaView?.getChildAt(0)?.let {
            if (it is MediaView) {
                viewBinderBuilder.setMediaView(it)
            }
        }
        view.adChoicesView?.getChildAt(0)?.let {
            if (it is ImageView) {
                viewBinderBuilder.setFeedbackView(it)
            }
        }
        view.bodyView?.let {
            // When the shown body text equals the warning asset, it is bound as the warning view,
            // to match the constructor's choice of body.
            if (it.text == nativeAd.adAssets.warning) viewBinderBuilder.setWarningView(it)
            else viewBinderBuilder.setBodyView(it)
        }
        viewBinderBuilder.setReviewCountView(view.reviewCountView)

        nativeAd.bindNativeAd(viewBinderBuilder.build())

        adView.visibility = View.VISIBLE
    }
}
