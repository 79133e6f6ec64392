/*
 * Stand-in for the Yandex Mobile Ads SDK's native loader (see common.MobileAds).
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public class NativeAdLoader {

    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * No network request is made and the targeting is ignored: any non-empty ad unit id fills.
     */
    public void loadAd(NativeAdRequestConfiguration configuration) {
        MobileAds.MAIN.post(() -> {
            if (listener == null) return;
            AdRequestError error = MobileAds.checkAdUnit(configuration.adUnitId);
            if (error != null) listener.onAdFailedToLoad(error);
            else listener.onAdLoaded(new NativeAd(configuration.adUnitId));
        });
    }
}
