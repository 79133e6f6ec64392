/*
 * Stand-in for the IronSource SDK's LevelPlay waterfall configuration (the SDK is not served
 * here): the floor, a CPM in USD, that the next load of an ad unit must meet; null for none.
 */
package com.ironsource.mediationsdk;

public class WaterfallConfiguration {

    private final Double floor;

    private WaterfallConfiguration(Double floor) {
        this.floor = floor;
    }

    public Double getFloor() {
        return floor;
    }

    public static WaterfallConfiguration empty() {
        return new WaterfallConfiguration(null);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Double floor;

        public Builder setFloor(double floor) {
            this.floor = floor;
            return this;
        }

        public WaterfallConfiguration build() {
            return new WaterfallConfiguration(floor);
        }
    }
}
