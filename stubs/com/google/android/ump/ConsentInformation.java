/*
 * Stand-in for Google's UMP ConsentInformation. Consent is required where the request's debug
 * geography is the EEA (1), unless the user is tagged under age; elsewhere it is not required.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {

    final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    int getConsentStatus();

    boolean isConsentFormAvailable();

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                  OnConsentInfoUpdateSuccessListener success,
                                  OnConsentInfoUpdateFailureListener failure);
}
