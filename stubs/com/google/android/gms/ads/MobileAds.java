/*
 * Stand-in for the Google Mobile Ads SDK (AdMob and Ad Manager), which is not served at the version
 * the AdMob agents are written for: only what the agents and the AdMob adapter call. Ads are plain:
 * a load of a non-empty ad unit id fills, an empty id fails with error code 1 (invalid request),
 * callbacks come on the main thread, a banner or native ad reports its paid event when its view is
 * on screen, and a full screen ad reports shown, impression and the paid event, then dismissal.
 * The stand-in knows no price, so a paid event carries an unknown value.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandInAds.main(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
