/*
 * Stand-in for the Vungle SDK's rewarded ad (see VungleAds): it keeps the user id to reward.
 */
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseFullscreenAd {

    private String userId;

    public RewardedAd(Context context, String placementId) {
        super(context, placementId, "rewarded");
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
