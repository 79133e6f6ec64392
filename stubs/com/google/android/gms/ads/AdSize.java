/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): a banner size in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A full width banner: leaderboard height from the leaderboard's width on, else banner height.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width >= LEADERBOARD.width ? LEADERBOARD.height : BANNER.height);
    }

    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, maxHeight);
    }
}
