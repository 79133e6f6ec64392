/*
 * Adapts one Mintegral Campaign into mediation native content. The constructor copies the
 * campaign's text, rating, icon, image and video flags into the base setters. The view factories
 * build an AdChoice view and a cached media view from the campaign. trackView registers a
 * CASNativeView's clickable views with the bid handler, and destroy undoes that, releases the
 * handler and media view, and drops the campaign. After destroy the factories return null and
 * trackView throws.
 */
package com.velvovik.adapters.mintegral

import android.content.Context
import android.net.Uri
import android.view.View
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.sdk.nativead.CASNativeView
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.nativex.view.MBMediaView
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.OnMBMediaViewListener
import com.mbridge.msdk.widget.MBAdChoice

internal class MintegralNativeAdContent(
    ad: Campaign,
    private var bidHandler: MBBidNativeHandler?,
    private val listener: OnMBMediaViewListener
) : MediationNativeAdContent() {

    /**
     * The campaign is nullable so that destroy can drop it, and every later use checks it.
     */
    private var campaign: Campaign? = ad
    private var mediaView: MBMediaView? = null
    /**
     * The list is kept from trackView so that destroy unregisters exactly the views that were
     * registered.
     */
    private var clickableViews: List<View>? = null

    init {
        setHeadline(ad.appName)
        setBody(ad.appDesc)
        setCallToAction(ad.adCall)
        setStarRating(ad.rating.toDouble())
        setReviewCount(ad.numberRating.toLong())
        setAdLabel(null)

        setIcon(ad.iconDrawable)
        // The icon URI is set only for a valid URL. The image URI below is checked only for null
        // or empty, so the literal text "null" would pass there.
        if (ad.iconUrl.isValidUrl()) {
            setIconUri(Uri.parse(ad.iconUrl))
        }

        setMediaImage(ad.bigDrawable)
        if (!ad.imageUrl.isNullOrEmpty()) {
            setMediaImageUri(Uri.parse(ad.imageUrl))
        }
        // A CampaignEx reports video only when its encoded video URL is valid. Any other Campaign
        // type is assumed to carry video.
        setHasVideoContent(if (ad is CampaignEx) ad.videoUrlEncode.isValidUrl() else true)

        if (!ad.packageName.isNullOrEmpty()) {
            setStore("Google Play")
        }
        setMediaContentHeightRequired(0)
    }

    /**
     * This rejects null, text that is blank after trimming, and the literal text "null". For
     * example, "  " and "null" both give false.
     */
    private fun String?.isValidUrl(): Boolean {
        return this != null && this.trim().length > 0 && this != "null"
    }

    override fun createAdChoicesContentView(context: Context): View? {
        return campaign?.let { ad ->
            MBAdChoice(context).apply {
                setCampaign(ad)
            }
        }
    }

    override fun createMediaContentView(context: Context): View? {
        val ad = campaign
        // The media view is built once, with sound off. Later calls return the same view, even if
        // they pass another context.
        if (mediaView == null && ad != null) {
            mediaView = MBMediaView(context).apply {
                setVideoSoundOnOff(false)
                setNativeAd(ad)
                setOnMediaViewListener(this@MintegralNativeAdContent.listener)
            }
        }
        return mediaView
    }

    override fun destroy() {
        // Views are unregistered only when the handler, the list and the campaign are all present.
        // The handler field is then nulled, so a second destroy skips this block.
        bidHandler?.let { handler ->
            clickableViews?.let { views ->
                campaign?.let { handler.unregisterView(null, views, it) }
            }
            handler.bidRelease()
            handler.setAdListener(null)
            bidHandler = null
        }
        mediaView?.destory()
        mediaView = null
        clickableViews = null
        campaign = null
    }

    override fun trackView(view: CASNativeView) {
        val ad = campaign
        val handler = bidHandler
        // This fails after destroy, or when no handler was given.
        if (ad == null || handler == null) throw UnsupportedOperationException()
        clickableViews = view.clickableViews
        handler.registerView(view, clickableViews, ad)
    }
}
