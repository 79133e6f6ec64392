/*
 * Stand-in for Google's UMP ConsentDebugSettings.
 */
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real UMP SDK, Builder ignores its context, and the test device ids it keeps do not
 * gate the debug geography (see StandInConsentInformation).
 */
public class ConsentDebugSettings {

    public static final class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
        public static final int DEBUG_GEOGRAPHY_NOT_EEA = 2;

        private DebugGeography() {
        }
    }

    final int geography;
    final boolean forceTesting;
    final List<String> testDeviceIds;

    private ConsentDebugSettings(Builder builder) {
        geography = builder.geography;
        forceTesting = builder.forceTesting;
        testDeviceIds = builder.testDeviceIds;
    }

    public static class Builder {
        private int geography;
        private boolean forceTesting;
        private final List<String> testDeviceIds = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) {
            this.geography = geography;
            return this;
        }

        public Builder setForceTesting(boolean forceTesting) {
            this.forceTesting = forceTesting;
            return this;
        }

        public Builder addTestDeviceHashedId(String id) {
            testDeviceIds.add(id);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(this);
        }
    }
}
