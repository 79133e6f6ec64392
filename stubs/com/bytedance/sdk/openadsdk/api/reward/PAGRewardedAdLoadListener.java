/*
 * Stand-in for Pangle's PAGRewardedAdLoadListener: the result of PAGRewardedAd.loadAd.
 */
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdLoadListener {
    void onAdLoaded(PAGRewardedAd ad);

    void onError(int code, String message);
}
