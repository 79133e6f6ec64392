/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): loads one native ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Ignores the request's targeting, which Google's loader sends with the load.
     */
    public void loadAd(AdRequest request) {
        StandInAds.load(builder.adUnitId,
                () -> builder.nativeListener.onNativeAdLoaded(new NativeAd(builder.adUnitId, builder.options)),
                error -> builder.adListener.onAdFailedToLoad(error));
    }

    public static final class Builder {

        private final String adUnitId;
        private NativeAdOptions options;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener = new AdListener() {
        };

        /**
         * The context is not kept, unlike in Google's builder.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
