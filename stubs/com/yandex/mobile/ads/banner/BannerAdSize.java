/*
 * Stand-in for the Yandex Mobile Ads SDK's banner size in dp (see common.MobileAds).
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize {

    private final int width;
    private final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static BannerAdSize inlineSize(Context context, int width, int maxHeight) {
        // Here maxHeight is the height; real inline banners may be shorter.
        return new BannerAdSize(width, maxHeight);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
