/*
 * The Chartboost stand-in's cache of one ad: cache fills a non-empty location and fails an empty
 * one with NO_AD_FOUND, answering on the main thread.
 */
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;

import java.util.concurrent.atomic.AtomicInteger;

final class AdCache {

    private static final AtomicInteger loads = new AtomicInteger();

    final Handler main = new Handler(Looper.getMainLooper());
    private final String location;
    private final AdCallback callback;
    volatile String adID;

    AdCache(String location, AdCallback callback) {
        this.location = location;
        this.callback = callback;
    }

    void cache() {
        main.post(() -> {
            if (location == null || location.isEmpty()) {
                callback.onAdLoaded(new CacheEvent(null), new CacheError(CacheError.Code.NO_AD_FOUND, null));
            } else {
                adID = location + "_" + loads.incrementAndGet();
                callback.onAdLoaded(new CacheEvent(adID), null);
            }
        });
    }
}
