/*
 * Stand-in for Chartboost's Banner, a plain View (see AdCache): show reports requested, shown and
 * the impression; a tap is a click. Callbacks come on the main thread.
 */
package com.chartboost.sdk.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class Banner extends View implements Ad {

    /**
     * Unlike the real SDK, where each size gives the banner its width and height, these sizes
     * carry no dimensions, and the constructor ignores the size it is given.
     */
    public enum BannerSize {
        STANDARD,
        MEDIUM,
        LEADERBOARD
    }

    private final AdCache cache;
    private final BannerCallback callback;

    public Banner(Context context, String location, BannerSize size, BannerCallback callback, Mediation mediation) {
        super(context);
        this.cache = new AdCache(location, callback);
        this.callback = callback;
        setOnClickListener(v -> {
            if (cache.adID != null) callback.onAdClicked(new ClickEvent(), null);
        });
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
    public void show() {
        String shown = cache.adID;
        cache.main.post(() -> {
            ShowEvent event = new ShowEvent();
            callback.onAdRequestedToShow(event);
            if (shown == null) {
                callback.onAdShown(event, new ShowError(ShowError.Code.NO_CACHED_AD, null));
            } else {
                callback.onAdShown(event, null);
                callback.onImpressionRecorded(new ImpressionEvent(shown));
            }
        });
    }

    @Override
    public void clearCache() {
        cache.adID = null;
    }

    public void detach() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
