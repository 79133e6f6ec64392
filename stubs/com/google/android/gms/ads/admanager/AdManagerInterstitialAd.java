/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds).
 */
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;

/**
 * Unlike the real SDK, load here ignores its context and ad request.
 */
public final class AdManagerInterstitialAd extends StandInFullScreenAd {

    private AdManagerInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        StandInAds.load(adUnitId, () -> callback.onAdLoaded(new AdManagerInterstitialAd()),
                callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
