/*
 * Stand-in for the Yandex Mobile Ads SDK's native view binding (see common.MobileAds): the ad view
 * and the views that show its assets, by asset name.
 */
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class NativeAdViewBinder {

    public final NativeAdView adView;
    /**
     * Asset views sit in a public map keyed by asset name, absent from the Yandex SDK; it is the
     * builder's own map, so later setter calls alter binders already built.
     */
    public final Map<String, View> assetViews;

    private NativeAdViewBinder(NativeAdView adView, Map<String, View> assetViews) {
        this.adView = adView;
        this.assetViews = assetViews;
    }

    public static class Builder {
        private final NativeAdView adView;
        private final Map<String, View> views = new HashMap<>();

        public Builder(NativeAdView adView) {
            this.adView = adView;
        }

        private Builder set(String asset, View view) {
            if (view != null) views.put(asset, view);
            return this;
        }

        public Builder setIconView(ImageView view) {
            return set("icon", view);
        }

        public Builder setTitleView(TextView view) {
            return set("title", view);
        }

        public Builder setDomainView(TextView view) {
            return set("domain", view);
        }

        public Builder setCallToActionView(TextView view) {
            return set("callToAction", view);
        }

        public Builder setPriceView(TextView view) {
            return set("price", view);
        }

        public Builder setSponsoredView(TextView view) {
            return set("sponsored", view);
        }

        public Builder setAgeView(TextView view) {
            return set("age", view);
        }

        public Builder setMediaView(MediaView view) {
            return set("media", view);
        }

        public Builder setFeedbackView(ImageView view) {
            return set("feedback", view);
        }

        public Builder setWarningView(TextView view) {
            return set("warning", view);
        }

        public Builder setBodyView(TextView view) {
            return set("body", view);
        }

        public Builder setReviewCountView(TextView view) {
            return set("reviewCount", view);
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(adView, views);
        }
    }
}
