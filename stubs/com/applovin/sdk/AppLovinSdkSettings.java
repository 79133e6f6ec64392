/*
 * Part of the AppLovin SDK stand-in (see AppLovinSdk): settings the stand-in keeps; its plain ads
 * have no sound, log or debugger for them to change.
 */
package com.applovin.sdk;

public final class AppLovinSdkSettings {

    public static final class TermsAndPrivacyPolicyFlowSettings {

        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean value) {
            enabled = value;
        }
    }

    private final TermsAndPrivacyPolicyFlowSettings termsFlow = new TermsAndPrivacyPolicyFlowSettings();
    private String userIdentifier;
    private boolean muted;
    private boolean verboseLogging;
    private boolean creativeDebugger = true;

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsFlow;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String value) {
        userIdentifier = value;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean value) {
        muted = value;
    }

    public void setVerboseLogging(boolean value) {
        verboseLogging = value;
    }

    public void setCreativeDebuggerEnabled(boolean value) {
        creativeDebugger = value;
    }
}
