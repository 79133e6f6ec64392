/*
 * Stand-in for the Yandex Mobile Ads SDK's interstitial show listener (see common.MobileAds).
 */
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface InterstitialAdEventListener {
    void onAdShown();

    void onAdFailedToShow(AdError adError);

    void onAdImpression(ImpressionData impressionData);

    void onAdDismissed();
}
