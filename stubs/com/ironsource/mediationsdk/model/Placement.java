/*
 * Stand-in for the IronSource SDK's reward placement (the SDK is not served here): its name.
 */
package com.ironsource.mediationsdk.model;

public class Placement {

    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }
}
