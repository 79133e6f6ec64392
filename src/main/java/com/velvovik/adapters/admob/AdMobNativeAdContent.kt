/*
 * Wraps a loaded AdMob native ad as mediation native content. The init block copies text, icon,
 * rating and media details into the base fields. `trackView` wraps a `CASNativeView` in a
 * `NativeAdView` and registers the app's sub-views with it. `destroy` releases the ad. After that,
 * `trackView` throws and the media view falls back to the base implementation.
 */
package com.velvovik.adapters.admob

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlin.math.roundToInt

class AdMobNativeAdContent(ad: NativeAd) : MediationNativeAdContent() {

    /**
     * Nullable so that `destroy` can release the ad; null means it was destroyed.
     */
    private var nativeAd: NativeAd? = ad

    override fun createAdChoicesContentView(context: Context): View {
        val view = AdChoicesView(context)
        val density = context.resources.displayMetrics.density
        // A square 20 dp in size; for example, density 2.75 gives 55 × 55 pixels.
        val size = (density * 20.0f).roundToInt()
        view.layoutParams = FrameLayout.LayoutParams(size, size)
        return view
    }

    override fun createMediaContentView(context: Context): View {
        val content = nativeAd?.mediaContent
        if (content != null) {
            val nativeView = MediaView(context)
            nativeView.mediaContent = content
            return nativeView
        }
        // Used when there is no media content or the ad has been destroyed.
        return super.createMediaContentView(context)
    }

    override fun destroy() {
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun trackView(view: CASNativeView) {
        // Calling this after `destroy` throws `UnsupportedOperationException`.
        val ad = nativeAd ?: throw UnsupportedOperationException()
        val adView = NativeAdView(view.context)
        // The AdMob container is inserted around the app's view, and then every sub-view that
        // exists is registered with it.
        insertContainer(adView, view)

        view.headlineView?.let {
            adView.headlineView = it
        }
        view.bodyView?.let {
            adView.bodyView = it
        }
        view.callToActionView?.let {
            adView.callToActionView = it
        }
        view.iconView?.let {
            adView.iconView = it
        }
        view.advertiserView?.let {
            adView.advertiserView = it
        }
        view.storeView?.let {
            adView.storeView = it
        }
        view.priceView?.let {
            adView.priceView = it
        }
        view.starRatingView?.let {
            adView.starRatingView = it
        }
        // The AdChoices slot is used only when its first child is an `AdChoicesView`, as created
        // by `createAdChoicesContentView`.
        view.adChoicesView?.let { container ->
            container.getChildAt(0)?.let {
                if (it is AdChoicesView) {
                    adView.adChoicesView = it
                }
            }
        }
        // A `MediaView` child is registered as media, and a plain `ImageView` child as the image;
        // any other child is ignored.
        view.mediaView?.let { container ->
            container.getChildAt(0)?.let {
                if (it is MediaView) {
                    adView.mediaView = it
                } else if (it is ImageView) {
                    adView.imageView = it
                }
            }
        }

        // The ad is bound last, after every sub-view has been assigned.
        adView.setNativeAd(ad)
    }

    init {
        headline = ad.headline
        body = ad.body
        callToAction = ad.callToAction
        icon = ad.icon?.drawable
        iconUri = ad.icon?.uri
        starRating = ad.starRating

        advertiser = ad.advertiser
        store = ad.store
        price = ad.price

        adLabel = "Ad"
        hasMediaContent = false
        // Media content supplies the aspect ratio, the video flag and the main image. Without it,
        // the first image in the list is used.
        val content = ad.mediaContent
        if (content != null) {
            mediaContentAspectRatio = content.aspectRatio
            hasVideoContent = content.hasVideoContent()
            hasMediaContent = true

            mediaImage = content.mainImage
        } else {
            val images = ad.images
            val firstImage = images.firstOrNull()
            if (firstImage != null) {
                mediaImage = firstImage.drawable
                mediaImageUri = firstImage.uri
                hasMediaContent = true
            }
            mediaImage?.let {
                // Aspect ratio from the drawable's own size; for example, 600 × 300 gives 2.0.
                mediaContentAspectRatio = it.intrinsicWidth / it.intrinsicHeight.toFloat()
            }
        }
        // A height of 120 is required only for video content; otherwise it is 0.
        mediaContentHeightRequired = if (hasVideoContent) 120 else 0
    }

}
