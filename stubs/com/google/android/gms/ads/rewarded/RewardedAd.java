/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds): a show grants
 * one reward before the ad is dismissed.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;

public final class RewardedAd extends StandInFullScreenAd {

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        StandInAds.load(adUnitId, () -> callback.onAdLoaded(new RewardedAd()), callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Always 1 "reward" here; the SDK grants the unit's configured reward.
        present(activity, () -> listener.onUserEarnedReward(new RewardItem(1, "reward")));
    }
}
