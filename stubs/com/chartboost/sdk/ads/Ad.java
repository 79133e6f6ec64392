/*
 * Stand-in for Chartboost's Ad: an ad of one location that is cached, then shown.
 */
package com.chartboost.sdk.ads;

public interface Ad {
    void cache();

    boolean isCached();

    void show();

    void clearCache();
}
