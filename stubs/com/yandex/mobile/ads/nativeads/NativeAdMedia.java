/*
 * Stand-in for the Yandex Mobile Ads SDK's native media asset (see common.MobileAds).
 */
package com.yandex.mobile.ads.nativeads;

public class NativeAdMedia {

    private final float aspectRatio;

    public NativeAdMedia(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
