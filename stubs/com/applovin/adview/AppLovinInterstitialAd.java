/*
 * Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): shows a loaded ad full
 * screen; a show reports displayed, then hidden.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {

    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAd create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAd();
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * Unlike the real SDK, nothing goes on screen: only displayed, then hidden, are posted, and
     * nothing at all without a display listener.
     */
    public void showAndRender(AppLovinAd ad) {
        AppLovinSdk.main(() -> {
            if (displayListener == null) return;
            displayListener.adDisplayed(ad);
            displayListener.adHidden(ad);
        });
    }
}
