/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): the load events of a banner or native ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }
}
