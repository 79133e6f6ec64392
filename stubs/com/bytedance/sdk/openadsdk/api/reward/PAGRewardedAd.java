/*
 * Stand-in for Pangle's PAGRewardedAd: loadAd fills a non-empty slot id and fails an empty one
 * with code 40000; show reports showed, the reward and dismissed, once. Callbacks come on the
 * main thread.
 */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGRewardedAd extends PangleAd {

    private PAGRewardedAdInteractionListener listener;
    private boolean shown;

    private PAGRewardedAd(String slotId) {
        super(slotId);
    }

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!PAGSdk.isInitSuccess()) {
                listener.onError(10000, "SDK not initialized");
            } else if (slotId == null || slotId.isEmpty()) {
                listener.onError(40000, "slot id is empty");
            } else {
                listener.onAdLoaded(new PAGRewardedAd(slotId));
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and no screen opens here, where Pangle shows the ad full screen.
     */
    public void show(Activity activity) {
        if (shown) return;
        shown = true;
        PAGRewardedAdInteractionListener target = listener;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            target.onAdShowed();
            target.onUserEarnedReward(new PAGRewardItem());
            target.onAdDismissed();
        });
    }
}
