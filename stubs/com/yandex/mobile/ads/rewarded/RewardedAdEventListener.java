/*
 * Stand-in for the Yandex Mobile Ads SDK's rewarded show listener (see common.MobileAds).
 */
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface RewardedAdEventListener {
    void onAdShown();

    void onAdFailedToShow(AdError adError);

    void onAdImpression(ImpressionData impressionData);

    void onRewarded(Reward reward);

    void onAdDismissed();
}
