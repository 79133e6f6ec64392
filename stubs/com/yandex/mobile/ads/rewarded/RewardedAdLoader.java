/*
 * Stand-in for the Yandex Mobile Ads SDK's rewarded loader (see common.MobileAds).
 */
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public class RewardedAdLoader {

    private RewardedAdLoadListener listener;

    /**
     * The context is ignored in this stub, unlike the SDK's loader, which uses it to load ads.
     */
    public RewardedAdLoader(Context context) {
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        MobileAds.MAIN.post(() -> {
            if (listener == null) return;
            AdRequestError error = MobileAds.checkAdUnit(configuration.adUnitId);
            if (error != null) listener.onAdFailedToLoad(error);
            else listener.onAdLoaded(new RewardedAd(configuration.adUnitId));
        });
    }
}
