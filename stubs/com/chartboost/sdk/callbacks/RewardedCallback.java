/*
 * Stand-in for Chartboost's RewardedCallback: a full screen ad's events, with its reward.
 */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.RewardEvent;

public interface RewardedCallback extends DismissibleAdCallback {
    void onRewardEarned(RewardEvent event);
}
