/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds).
 */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAdLoadCallback {

    public void onAdLoaded(AdManagerInterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
