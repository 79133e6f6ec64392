/*
 * Stand-in for Pangle's PAGNativeAdInteractionListener: the events of a registered native ad.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
