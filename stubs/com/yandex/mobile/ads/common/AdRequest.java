/*
 * Stand-in for the Yandex Mobile Ads SDK's banner request (see MobileAds): the targeting it
 * carries.
 */
package com.yandex.mobile.ads.common;

import android.location.Location;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {

    /**
     * A public targeting map, absent from the Yandex SDK; it is the builder's own map, so later
     * setter calls alter requests already built.
     */
    public final Map<String, Object> targeting;

    private AdRequest(Map<String, Object> targeting) {
        this.targeting = targeting;
    }

    public static class Builder {
        private final Map<String, Object> targeting = new HashMap<>();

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

        public Builder setContextTags(List<String> tags) {
            targeting.put("contextTags", tags);
            return this;
        }

        public Builder setParameters(Map<String, String> parameters) {
            targeting.put("parameters", parameters);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(targeting);
        }
    }
}
