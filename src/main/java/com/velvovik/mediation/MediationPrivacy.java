package com.velvovik.mediation;

/**
 * The user's privacy choices as the networks read them. A null answer means unknown.
 * userConsent: 0 unknown, 1 accepted, 2 denied (GDPR). ccpaStatus: 0 unknown, 1 opted out of sale,
 * 2 opted in. taggedAudience: 0 unknown, 1 children, 2 not children. regulation: "gdpr", "ccpa" or
 * null when none applies.
 */
public class MediationPrivacy {

    private int userConsent;
    private int ccpaStatus;
    private int taggedAudience;
    private String regulation;

    public int getUserConsent() {
        return userConsent;
    }

    public void setUserConsent(int userConsent) {
        this.userConsent = userConsent;
    }

    /**
     * Same field as userConsent.
     */
    public int getConsentState() {
        return userConsent;
    }

    public void setConsentState(int state) {
        userConsent = state;
    }

    public int getCcpaStatus() {
        return ccpaStatus;
    }

    public void setCcpaStatus(int ccpaStatus) {
        this.ccpaStatus = ccpaStatus;
    }

    /**
     * Same field as ccpaStatus.
     */
    public int getOptOutState() {
        return ccpaStatus;
    }

    public void setOptOutState(int state) {
        ccpaStatus = state;
    }

    public int getTaggedAudience() {
        return taggedAudience;
    }

    public void setTaggedAudience(int taggedAudience) {
        this.taggedAudience = taggedAudience;
    }

    public String getRegulation() {
        return regulation;
    }

    public void setRegulation(String regulation) {
        this.regulation = regulation;
    }

    /**
     * Same field as regulation.
     */
    public String getPolicy() {
        return regulation;
    }

    public void setPolicy(String policy) {
        regulation = policy;
    }

    public boolean isAppliesGDPR() {
        return "gdpr".equals(regulation);
    }

    public Boolean hasConsentGDPR(String network) {
        // 0 gives null, 1 gives true and any other value gives false. The network argument is not
        // read.
        return userConsent == 0 ? null : userConsent == 1;
    }

    public Boolean isOutSaleCCPA(String network) {
        return ccpaStatus == 0 ? null : ccpaStatus == 1;
    }

    public Boolean isAppliesCOPPA(String network) {
        return taggedAudience == 0 ? null : taggedAudience == 1;
    }

    /**
     * The IAB US privacy string: notice given, then Y when the user opted out of sale.
     */
    public String getUSPrivacy(String network) {
        // For example, status 0 gives "1---", 1 gives "1YY-" and 2 gives "1YN-". Any value other
        // than 0 or 1 gives N.
        if (ccpaStatus == 0) return "1---";
        return ccpaStatus == 1 ? "1YY-" : "1YN-";
    }

    public String getConsentString(String network) {
        return null;
    }

    public int getUnderAgeFlag() {
        // Only 1 maps to 1. Unknown counts as not under age.
        return taggedAudience == 1 ? 1 : 0;
    }

    /**
     * 1 when the device may not be tracked: a child, or a denied GDPR consent.
     */
    public int getTrackingState() {
        // A denied consent counts only when the regulation is "gdpr". A child counts under any
        // regulation.
        if (taggedAudience == 1 || (isAppliesGDPR() && userConsent == 2)) return 1;
        return 0;
    }
}
