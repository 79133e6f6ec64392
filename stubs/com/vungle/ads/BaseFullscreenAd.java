/*
 * Stand-in for the Vungle SDK's full screen ad (see VungleAds): a play reports start, impression,
 * the reward to a rewarded listener, and end.
 */
package com.vungle.ads;

import android.content.Context;

public abstract class BaseFullscreenAd extends BaseAd {

    protected BaseFullscreenAd(Context context, String placementId, String format) {
        super(context, placementId, format);
    }

    public void play(Context context) {
        // Nothing plays here; the real SDK shows the ad full screen.
        VungleAds.MAIN.post(() -> {
            BaseAdListener listener = getAdListener();
            if (listener == null) return;
            if (!canPlayAd()) {
                listener.onAdFailedToPlay(this, new VungleError(210, "Ad is not loaded"));
                return;
            }
            listener.onAdStart(this);
            reportImpression();
            if (listener instanceof RewardedAdListener) ((RewardedAdListener) listener).onAdRewarded(this);
            listener.onAdEnd(this);
        });
    }
}
