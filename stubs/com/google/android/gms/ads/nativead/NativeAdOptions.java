/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds): the options of
 * a native ad load. Multiple images give the ad a second image.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {

    public static final int ADCHOICES_TOP_RIGHT = 1;

    final boolean multipleImages;

    private NativeAdOptions(boolean multipleImages) {
        this.multipleImages = multipleImages;
    }

    public static final class Builder {

        private boolean multipleImages;

        /**
         * Ignored here, like the placement; the SDK applies both.
         */
        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public Builder setRequestMultipleImages(boolean value) {
            multipleImages = value;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(multipleImages);
        }
    }
}
