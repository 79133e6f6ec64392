/*
 * Stand-in for the Vungle SDK's ad listener (see VungleAds).
 */
package com.vungle.ads;

public interface BaseAdListener {
    void onAdLoaded(BaseAd baseAd);

    void onAdFailedToLoad(BaseAd baseAd, VungleError adError);

    void onAdStart(BaseAd baseAd);

    void onAdImpression(BaseAd baseAd);

    void onAdClicked(BaseAd baseAd);

    void onAdLeftApplication(BaseAd baseAd);

    void onAdFailedToPlay(BaseAd baseAd, VungleError adError);

    void onAdEnd(BaseAd baseAd);
}
