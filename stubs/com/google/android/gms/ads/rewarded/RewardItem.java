/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds): the reward a
 * rewarded ad grants once it has been watched.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Fields here; the SDK's RewardItem is an interface with getAmount and getType.
 */
public final class RewardItem {

    public final int amount;
    public final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }
}
