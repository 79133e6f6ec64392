/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): what the full screen ads share. An ad
 * shows once; a show reports shown, impression, the paid event and the given reward, then
 * dismissal. A second show, or one on a finishing activity, fails.
 */
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class StandInFullScreenAd {

    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    protected void present(Activity activity, Runnable reward) {
        StandInAds.main(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (shown || activity.isFinishing()) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError(shown ? 1 : 0, shown ? "The ad has already been shown" : "The activity is finishing"));
                }
                return;
            }
            shown = true;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(StandInAds.unknownValue());
            if (reward != null) reward.run();
            // Dismissal follows at once here, unlike the Google Mobile Ads SDK, which waits for
            // the user to close the ad.
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
    }
}
