/*
 * The Chartboost stand-in's full screen ad behind Interstitial and Rewarded (see AdCache); show
 * reports requested, shown, the impression, the reward of a rewarded ad and the dismissal, once
 * per cache. Callbacks come on the main thread.
 */
package com.chartboost.sdk.ads;

import com.chartboost.sdk.callbacks.DismissibleAdCallback;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

abstract class FullscreenAd implements Ad {

    private final AdCache cache;
    private final DismissibleAdCallback callback;

    FullscreenAd(String location, DismissibleAdCallback callback) {
        this.cache = new AdCache(location, callback);
        this.callback = callback;
    }

    @Override
    public void cache() {
        cache.cache();
    }

    @Override
    public boolean isCached() {
        return cache.adID != null;
    }

    @Override
    public void clearCache() {
        cache.adID = null;
    }

    @Override
    public void show() {
        String shown = cache.adID;
        cache.adID = null;
        cache.main.post(() -> {
            ShowEvent event = new ShowEvent();
            callback.onAdRequestedToShow(event);
            if (shown == null) {
                callback.onAdShown(event, new ShowError(ShowError.Code.NO_CACHED_AD, null));
                return;
            }
            callback.onAdShown(event, null);
            callback.onImpressionRecorded(new ImpressionEvent(shown));
            onCompleted();
            // Dismisses at once, unlike Chartboost, where dismissal waits for the user to close
            // the ad.
            callback.onAdDismiss(new DismissEvent());
        });
    }

    /**
     * Called between the impression and the dismissal of a shown ad.
     */
    void onCompleted() {
    }
}
