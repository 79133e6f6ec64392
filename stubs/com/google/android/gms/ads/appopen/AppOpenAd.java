/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds): the app open
 * ad. Immersive mode changes nothing on a stand-in that draws no screen.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;

public final class AppOpenAd extends StandInFullScreenAd {

    private AppOpenAd() {
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }

    /**
     * Only the unit id decides here; the SDK sends the request.
     */
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        StandInAds.load(adUnitId, () -> callback.onAdLoaded(new AppOpenAd()), callback::onAdFailedToLoad);
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
