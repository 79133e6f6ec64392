/*
 * Stand-in for the Yandex Mobile Ads SDK's full screen request (see MobileAds): the ad unit id and
 * the targeting it carries.
 */
package com.yandex.mobile.ads.common;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

public class AdRequestConfiguration {

    public final String adUnitId;
    /**
     * Public fields, absent from the Yandex SDK; targeting is the builder's own map, so later
     * setter calls alter configurations already built.
     */
    public final Map<String, Object> targeting;

    private AdRequestConfiguration(String adUnitId, Map<String, Object> targeting) {
        this.adUnitId = adUnitId;
        this.targeting = targeting;
    }

    public static class Builder {
        private final String adUnitId;
        private final Map<String, Object> targeting = new HashMap<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setAge(String age) {
            targeting.put("age", age);
            return this;
        }

        public Builder setGender(String gender) {
            targeting.put("gender", gender);
            return this;
        }

        public Builder setLocation(Location location) {
            targeting.put("location", location);
            return this;
        }

        public Builder setParameters(Map<String, String> parameters) {
            targeting.put("parameters", parameters);
            return this;
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(adUnitId, targeting);
        }
    }
}
