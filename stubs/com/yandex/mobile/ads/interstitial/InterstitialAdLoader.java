/*
 * Stand-in for the Yandex Mobile Ads SDK's interstitial loader (see common.MobileAds).
 */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public class InterstitialAdLoader {

    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * No network request is made and the targeting is ignored: any non-empty ad unit id fills.
     */
    public void loadAd(AdRequestConfiguration configuration) {
        MobileAds.MAIN.post(() -> {
            if (listener == null) return;
            AdRequestError error = MobileAds.checkAdUnit(configuration.adUnitId);
            if (error != null) listener.onAdFailedToLoad(error);
            else listener.onAdLoaded(new InterstitialAd(configuration.adUnitId));
        });
    }
}
