/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds): a native ad
 * whose texts name its ad unit and whose images are solid colours. It reports its paid event
 * once a NativeAdView that holds it is on screen.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real SDK, body, call to action and advertiser are fixed texts, star rating, store and
 * price are always null, images are solid-colour drawables whose getUri is always null, and
 * destroy only drops the paid-event listener.
 */
public final class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static final class Image {

        private final Drawable drawable;

        Image(int color) {
            drawable = new ColorDrawable(color);
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return null;
        }
    }

    private final String headline;
    private final Image icon = new Image(Color.BLUE);
    private final List<Image> images = new ArrayList<>();
    private final MediaContent mediaContent;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private OnPaidEventListener onPaidEventListener;
    private boolean paid;

    public NativeAd(String adUnitId, NativeAdOptions options) {
        headline = "Ad of " + adUnitId;
        images.add(new Image(Color.DKGRAY));
        if (options != null && options.multipleImages) images.add(new Image(Color.GRAY));
        mediaContent = new MediaContent(images.get(0).getDrawable(), 1.91f);
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return "A native ad of the Google Mobile Ads stand-in";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return "Stand-in";
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public List<Image> getImages() {
        return images;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    void reportImpression() {
        if (paid) return;
        paid = true;
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(StandInAds.unknownValue());
    }

    public void destroy() {
        onPaidEventListener = null;
    }
}
