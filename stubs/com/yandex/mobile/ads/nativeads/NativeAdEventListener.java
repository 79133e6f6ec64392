/*
 * Stand-in for the Yandex Mobile Ads SDK's native ad listener (see common.MobileAds).
 */
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.ImpressionData;

public interface NativeAdEventListener {
    void onImpression(ImpressionData impressionData);

    void onLeftApplication();

    void onReturnedToApplication();
}
