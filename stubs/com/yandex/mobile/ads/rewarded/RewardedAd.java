/*
 * Stand-in for the Yandex Mobile Ads SDK's loaded rewarded ad (see common.MobileAds): it shows
 * once, reporting shown, the impression, the reward and the dismissal.
 */
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.MobileAds;

public class RewardedAd {

    private final String adUnitId;
    private RewardedAdEventListener listener;
    private boolean shown;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, this stub ignores the activity and reports shown, impression, reward and
     * dismissal at once.
     */
    public void show(Activity activity) {
        MobileAds.MAIN.post(() -> {
            if (listener == null) return;
            if (shown) {
                listener.onAdFailedToShow(new AdError("The ad was already shown"));
                return;
            }
            shown = true;
            listener.onAdShown();
            listener.onAdImpression(MobileAds.impression(adUnitId, "rewarded"));
            listener.onRewarded(new Reward(1, "reward"));
            listener.onAdDismissed();
        });
    }
}
