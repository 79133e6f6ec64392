/*
 * Holds one native ad's assets, which a network's subclass fills through the setters.
 * CASNativeView.setNativeAd reads them back into its views and then calls trackView. trackView and
 * destroy do nothing here, so a subclass that must register views or free resources overrides
 * them. loadAdToView is the one method each subclass must supply.
 */
package com.velvovik.sdk.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.cleversolutions.ads.AdSize;
import com.velvovik.mediation.MediationBannerAgent;

/**
 * The assets of one native ad, bound to a CASNativeView with setNativeAd.
 */
public abstract class NativeAdContent {

    private String headline;
    private String body;
    private String callToAction;
    private Drawable icon;
    /**
     * CASNativeView's setNativeAd reads only the icon drawable, not this URI.
     */
    private Uri iconUri;
    /**
     * Neither media field is read by setNativeAd, which gets its media view from
     * MediationNativeAdContent instead.
     */
    private Drawable mediaImage;
    private Uri mediaImageUri;
    /**
     * Boxed so that null means no rating; setNativeAd then leaves the rating bar untouched.
     */
    private Double starRating;
    /**
     * When this is null, setNativeAd writes null text into the review count view.
     */
    private Long reviewCount;
    private String advertiser;
    private String store;
    private String price;
    private String adLabel;
    /**
     * These four primitives stay false or 0 until a subclass sets them.
     */
    private boolean hasMediaContent;
    private boolean hasVideoContent;
    private float mediaContentAspectRatio;
    private int mediaContentHeightRequired;

    /**
     * Registers the view's assets with the network so that it counts the impression and clicks.
     */
    public void trackView(CASNativeView view) {
    }

    /**
     * Empty here, like trackView; a subclass supplies any cleanup.
     */
    public void destroy() {
    }

    /**
     * The view a native banner agent shows: a CASNativeView that takes this content once it is
     * placed in a banner container.
     */
    public abstract View loadAdToView(MediationBannerAgent agent, AdSize size);

    /**
     * Plain accessors with no checks: any setter takes null, and a getter returns whatever was
     * last set, or the field's default.
     */
    public String getHeadline() { return headline; }
    public void setHeadline(String value) { headline = value; }
    public String getBody() { return body; }
    public void setBody(String value) { body = value; }
    public String getCallToAction() { return callToAction; }
    public void setCallToAction(String value) { callToAction = value; }
    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable value) { icon = value; }
    public Uri getIconUri() { return iconUri; }
    public void setIconUri(Uri value) { iconUri = value; }
    public Drawable getMediaImage() { return mediaImage; }
    public void setMediaImage(Drawable value) { mediaImage = value; }
    public Uri getMediaImageUri() { return mediaImageUri; }
    public void setMediaImageUri(Uri value) { mediaImageUri = value; }
    public Double getStarRating() { return starRating; }
    public void setStarRating(Double value) { starRating = value; }
    public Long getReviewCount() { return reviewCount; }
    public void setReviewCount(Long value) { reviewCount = value; }
    public String getAdvertiser() { return advertiser; }
    public void setAdvertiser(String value) { advertiser = value; }
    public String getStore() { return store; }
    public void setStore(String value) { store = value; }
    public String getPrice() { return price; }
    public void setPrice(String value) { price = value; }
    public String getAdLabel() { return adLabel; }
    public void setAdLabel(String value) { adLabel = value; }
    public boolean getHasMediaContent() { return hasMediaContent; }
    public void setHasMediaContent(boolean value) { hasMediaContent = value; }
    public boolean getHasVideoContent() { return hasVideoContent; }
    public void setHasVideoContent(boolean value) { hasVideoContent = value; }
    public float getMediaContentAspectRatio() { return mediaContentAspectRatio; }
    public void setMediaContentAspectRatio(float value) { mediaContentAspectRatio = value; }
    public int getMediaContentHeightRequired() { return mediaContentHeightRequired; }
    public void setMediaContentHeightRequired(int value) { mediaContentHeightRequired = value; }
}
