/*
 * Stand-in for Chartboost's Rewarded: a FullscreenAd that earns its reward when shown.
 */
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.RewardEvent;

public class Rewarded extends FullscreenAd {

    private final RewardedCallback callback;

    public Rewarded(String location, RewardedCallback callback, Mediation mediation) {
        super(location, callback);
        this.callback = callback;
    }

    @Override
    void onCompleted() {
        callback.onRewardEarned(new RewardEvent());
    }
}
