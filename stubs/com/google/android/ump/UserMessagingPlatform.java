/*
 * Stand-in for Google's User Messaging Platform (UMP), which is not served here: only what the
 * SDK's consent flow calls. The consent form is a plain dialog; see ConsentInformation.
 */
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static StandInConsentInformation information;

    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null || information.context != context.getApplicationContext()) {
            // Status lives only in memory here, so each process starts UNKNOWN; UMP keeps it
            // across launches.
            information = new StandInConsentInformation(context.getApplicationContext());
        }
        return information;
    }

    /**
     * Gives the form while consent is required or obtained; fails with code 1 otherwise.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       OnConsentFormLoadFailureListener failure) {
        StandInConsentInformation info = (StandInConsentInformation) getConsentInformation(context);
        Handler main = new Handler(Looper.getMainLooper());
        if (info.isConsentFormAvailable()) {
            main.post(() -> success.onConsentFormLoadSuccess(new StandInConsentForm(info)));
        } else {
            main.post(() -> failure.onConsentFormLoadFailure(new FormError(1, "No available form")));
        }
    }
}
