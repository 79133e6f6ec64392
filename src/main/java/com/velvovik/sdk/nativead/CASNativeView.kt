/*
 * Binds a native ad's assets to whichever child views a layout assigned, then registers the view
 * with the content so the network can count it. setNativeAd writes each asset through a null-safe
 * call, so it skips views that were never assigned. Only MediationNativeAdContent creates media
 * and AdChoices views, and they go inside the given containers. createTemplate builds a ready
 * layout whose slots depend on the ad size.
 */
package com.velvovik.sdk.nativead

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.velvovik.mediation.MediationNativeAdContent
import java.lang.ref.WeakReference

/**
 * A view for a native ad: setNativeAd fills each asset view that is set and hands the view to the
 * network to track. mediaView and adChoicesView are containers for the views the content makes.
 */
open class CASNativeView(context: Context) : FrameLayout(context) {

    var headlineView: TextView? = null
    var bodyView: TextView? = null
    var callToActionView: Button? = null
    var iconView: ImageView? = null
    var mediaView: ViewGroup? = null
    var adChoicesView: ViewGroup? = null
    var adLabelView: TextView? = null
    var advertiserView: TextView? = null
    var storeView: TextView? = null
    var priceView: TextView? = null
    var starRatingView: RatingBar? = null
    var reviewCountView: TextView? = null
    /**
     * Filled by the layout; createTemplate adds only the call to action button.
     */
    val clickableViews = ArrayList<View>()

    /**
     * Content waiting to be bound once the view is shown.
     */
    var pendingAd: WeakReference<NativeAdContent>? = null

    fun setNativeAd(content: NativeAdContent) {
        // Text is written even when the asset is null, which clears what an earlier ad left in
        // that view.
        headlineView?.text = content.headline
        bodyView?.text = content.body
        callToActionView?.text = content.callToAction
        adLabelView?.text = content.adLabel
        advertiserView?.text = content.advertiser
        storeView?.text = content.store
        priceView?.text = content.price
        reviewCountView?.text = content.reviewCount?.toString()
        // A missing star rating leaves the bar's current rating as it was, unlike the text fields.
        content.starRating?.let { starRatingView?.rating = it.toFloat() }
        iconView?.setImageDrawable(content.icon)
        if (content is MediationNativeAdContent) {
            mediaView?.let { container ->
                container.removeAllViews()
                content.createMediaContentView(context)?.let { container.addView(it) }
            }
            adChoicesView?.let { container ->
                container.removeAllViews()
                content.createAdChoicesContentView(context)?.let { container.addView(it) }
            }
        }
        // Called last, once every asset view holds the new ad's values.
        content.trackView(this)
    }

    companion object {
        /**
         * The SDK's plain template: icon, headline, body, media and the call to action in a column.
         */
        @JvmStatic
        fun createTemplate(context: Context, size: AdSize): CASNativeView {
            val view = CASNativeView(context)
            val column = LinearLayout(context)
            column.orientation = LinearLayout.VERTICAL
            view.iconView = ImageView(context).also { column.addView(it) }
            view.headlineView = TextView(context).also { column.addView(it) }
            view.bodyView = TextView(context).also { column.addView(it) }
            // Only sizes taller than 249 get a media slot: a height of 250 gets one and a height
            // of 50 does not.
            if (size.height > 249) {
                view.mediaView = FrameLayout(context).also { column.addView(it) }
            }
            view.callToActionView = Button(context).also { column.addView(it) }
            view.adChoicesView = FrameLayout(context)
            view.addView(column)
            // Added after the column, so in this FrameLayout the AdChoices container is drawn on
            // top of it.
            view.addView(view.adChoicesView)
            view.clickableViews.add(view.callToActionView!!)
            return view
        }
    }
}
