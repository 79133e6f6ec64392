/*
 * Stand-in for Google's UMP ConsentRequestParameters.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    final boolean underAge;
    final ConsentDebugSettings debugSettings;

    private ConsentRequestParameters(Builder builder) {
        underAge = builder.underAge;
        debugSettings = builder.debugSettings;
    }

    public static class Builder {
        private boolean underAge;
        private ConsentDebugSettings debugSettings;

        public Builder setTagForUnderAgeOfConsent(boolean value) {
            underAge = value;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            debugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
