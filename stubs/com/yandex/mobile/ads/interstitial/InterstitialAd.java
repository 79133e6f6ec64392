/*
 * Stand-in for the Yandex Mobile Ads SDK's loaded interstitial (see common.MobileAds): it shows
 * once, reporting shown, the impression and the dismissal.
 */
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.MobileAds;

public class InterstitialAd {

    private final String adUnitId;
    private InterstitialAdEventListener listener;
    private boolean shown;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // Nothing appears here; the real ad dismisses when closed.
        MobileAds.MAIN.post(() -> {
            if (listener == null) return;
            if (shown) {
                listener.onAdFailedToShow(new AdError("The ad was already shown"));
                return;
            }
            shown = true;
            listener.onAdShown();
            listener.onAdImpression(MobileAds.impression(adUnitId, "interstitial"));
            listener.onAdDismissed();
        });
    }
}
