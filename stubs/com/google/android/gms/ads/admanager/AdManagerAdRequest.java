/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds).
 */
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest() {
    }

    public static final class Builder {

        private final AdManagerAdRequest request = new AdManagerAdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            request.extras.put(adapter, extras);
            return this;
        }

        public Builder addKeyword(String keyword) {
            request.keywords.add(keyword);
            return this;
        }

        public Builder setContentUrl(String url) {
            request.contentUrl = url;
            return this;
        }

        public Builder setHttpTimeoutMillis(int millis) {
            request.httpTimeoutMillis = millis;
            return this;
        }

        public AdManagerAdRequest build() {
            return request;
        }
    }
}
