/*
 * Stand-in for Chartboost's ImpressionEvent: it names the ad by its id.
 */
package com.chartboost.sdk.events;

public class ImpressionEvent {

    private final String adID;

    public ImpressionEvent(String adID) {
        this.adID = adID;
    }

    public String getAdID() {
        return adID;
    }
}
