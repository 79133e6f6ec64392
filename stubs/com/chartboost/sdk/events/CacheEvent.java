/*
 * Stand-in for Chartboost's CacheEvent: it names the ad by its id.
 */
package com.chartboost.sdk.events;

public class CacheEvent {

    private final String adID;

    public CacheEvent(String adID) {
        this.adID = adID;
    }

    public String getAdID() {
        return adID;
    }
}
