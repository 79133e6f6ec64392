package com.velvovik.internal.services;

import android.content.Context;

import com.velvovik.mediation.MediationAdapter;
import com.velvovik.mediation.MediationPrivacy;

/**
 * The SDK's own privacy state: what AdsSettings and the consent flow set, kept in preferences and
 * handed to every adapter when it changes.
 */
public class ConsentSettings extends MediationPrivacy {

    /**
     * The same preferences file also holds the first start time, ad types and banner sizes.
     */
    static final String PREFS = "com.cleversolutions.ads.file";

    /**
     * 1 reports consent as unavailable without asking.
     */
    private int consentMode;

    /**
     * The status given where a regulation applies; 0 shows the consent dialog.
     */
    private int fallbackAction;

    public int getConsentMode() {
        return consentMode;
    }

    public void setConsentMode(int consentMode) {
        this.consentMode = consentMode;
    }

    public int getFallbackAction() {
        return fallbackAction;
    }

    void load(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A stored value wins. Without one, the current in-memory value is kept.
        setUserConsent(prefs.getInt("privacy_gdpr", getUserConsent()));
        setCcpaStatus(prefs.getInt("privacy_ccpa", getCcpaStatus()));
    }

    /**
     * A dialog result of 1 (accepted) or 2 (declined) is stored as the user's answer and counts as
     * obtained (3); other statuses pass through. The networks hear of an obtained consent.
     */
    public int mapStatus(int status) {
        if (status == 1 || status == 2) {
            // CCPA stores the answer inverted: accepted (1) is saved as 2, declined (2) as 1. GDPR
            // saves the dialog value as is.
            if ("ccpa".equals(getRegulation())) {
                setCcpaStatus(status == 1 ? 2 : 1);
                save(getCcpaStatus(), "privacy_ccpa");
            } else {
                setUserConsent(status);
                save(status, "privacy_gdpr");
            }
            status = 3;
        }
        // Only an obtained status reaches the adapters. Adapters not yet initialized, or missing,
        // are skipped.
        if (status == 3) {
            for (MediationAdapter adapter : SdkServices.INSTANCE.getAdapters().getAdapterMap().values()) {
                if (adapter != null && adapter.isInitialized()) adapter.onUserPrivacyChanged(this);
            }
        }
        return status;
    }

    /**
     * Without an answer of its own, the answer a consent platform stored in the IAB TCF preferences
     * (purpose 1, storing and accessing information).
     */
    @Override
    public Boolean hasConsentGDPR(String network) {
        Boolean own = super.hasConsentGDPR(network);
        if (own != null) return own;
        // This is empty when no platform wrote purposes. The first character is purpose 1, and '1'
        // means consent.
        String purposes = tcf().getString("IABTCF_PurposeConsents", "");
        return purposes.isEmpty() ? null : purposes.charAt(0) == '1';
    }

    @Override
    public boolean isAppliesGDPR() {
        // The TCF gdprApplies flag counts only when no regulation is set here.
        return super.isAppliesGDPR() || (getRegulation() == null && tcf().getInt("IABTCF_gdprApplies", 0) == 1);
    }

    @Override
    public String getConsentString(String network) {
        // It is the same stored TC string for every network, and null when none is stored.
        return tcf().getString("IABTCF_TCString", null);
    }

    @SuppressWarnings("deprecation")
    private android.content.SharedPreferences tcf() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(
                SdkServices.INSTANCE.getContextService().getContext());
    }

    public static void save(int value, String key) {
        // Without a context, the value stays in memory only and is not saved.
        Context context = SdkServices.INSTANCE.getContextService().getContextOrNull();
        if (context == null) return;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
