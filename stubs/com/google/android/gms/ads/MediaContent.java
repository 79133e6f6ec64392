/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): a native ad's media, a still image.
 */
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public final class MediaContent {

    private final Drawable mainImage;
    private final float aspectRatio;

    public MediaContent(Drawable mainImage, float aspectRatio) {
        this.mainImage = mainImage;
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public boolean hasVideoContent() {
        return false;
    }

    public Drawable getMainImage() {
        return mainImage;
    }
}
