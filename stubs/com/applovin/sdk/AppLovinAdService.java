/*
 * Part of the AppLovin SDK stand-in (see AppLovinSdk): loads ads by size or by zone id.
 */
package com.applovin.sdk;

public final class AppLovinAdService {

    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(null, size, listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId == null ? "" : zoneId, null, listener);
    }

    /**
     * In this stub every load on an initialized SDK with a non-empty or absent zone fills; the
     * real service can also answer with no fill.
     */
    private void load(String zoneId, AppLovinAdSize size, AppLovinAdLoadListener listener) {
        AppLovinSdk.main(() -> {
            if (!sdk.isInitialized()) listener.failedToReceiveAd(-22);
            else if (zoneId != null && zoneId.isEmpty()) listener.failedToReceiveAd(-7);
            else listener.adReceived(new AppLovinAd(zoneId, size));
        });
    }
}
