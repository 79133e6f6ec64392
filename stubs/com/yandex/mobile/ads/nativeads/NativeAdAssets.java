/*
 * Stand-in for the Yandex Mobile Ads SDK's native assets (see common.MobileAds): the stand-in's
 * ads are text only, named after their ad unit.
 */
package com.yandex.mobile.ads.nativeads;

/**
 * Fixed text and null images, media and rating, instead of the served ad's assets as in the Yandex
 * SDK.
 */
public class NativeAdAssets {

    private final String adUnitId;

    NativeAdAssets(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getTitle() {
        return "Ad of " + adUnitId;
    }

    public String getBody() {
        return "Native ad served for the ad unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getSponsored() {
        return "Yandex stand-in";
    }

    public String getDomain() {
        return "example.com";
    }

    public String getAge() {
        return "18+";
    }

    public String getPrice() {
        return null;
    }

    public String getWarning() {
        return null;
    }

    public NativeAdImage getIcon() {
        return null;
    }

    public NativeAdImage getImage() {
        return null;
    }

    public NativeAdMedia getMedia() {
        return null;
    }

    public Float getRating() {
        return null;
    }

    public Long getReviewCount() {
        return null;
    }

    public boolean isFeedbackAvailable() {
        return false;
    }
}
