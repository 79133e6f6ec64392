/*
 * Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): a rewarded ad of a zone,
 * or of no zone. A preloaded ad shows once: displayed, the verified reward, then hidden.
 */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public final class AppLovinIncentivizedInterstitial {

    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(null, sdk);
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        AppLovinAdLoadListener keep = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        };
        if (zoneId == null) sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, keep);
        else sdk.getAdService().loadNextAdForZoneId(zoneId, keep);
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * Unlike the real SDK, this stub ignores the activity, the playback listener and the click
     * listener, and puts nothing on screen. It only posts displayed, a reward with an empty
     * response, then hidden.
     */
    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        AppLovinSdk.main(() -> {
            if (shown == null) return;
            displayListener.adDisplayed(shown);
            rewardListener.userRewardVerified(shown, Collections.emptyMap());
            displayListener.adHidden(shown);
        });
    }
}
