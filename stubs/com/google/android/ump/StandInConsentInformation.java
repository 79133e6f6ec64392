/*
 * The UMP stand-in's state: the consent status of this app.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class StandInConsentInformation implements ConsentInformation {

    final Context context;
    int status = ConsentStatus.UNKNOWN;

    StandInConsentInformation(Context context) {
        this.context = context;
    }

    @Override
    public int getConsentStatus() {
        return status;
    }

    @Override
    public boolean isConsentFormAvailable() {
        return status == ConsentStatus.REQUIRED || status == ConsentStatus.OBTAINED;
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        Handler main = new Handler(Looper.getMainLooper());
        if (activity.isDestroyed()) {
            main.post(() -> failure.onConsentInfoUpdateFailure(new FormError(3, "Activity is destroyed.")));
            return;
        }
        ConsentDebugSettings debug = parameters.debugSettings;
        // Unlike the real UMP SDK, the debug geography counts here with no test device id check,
        // and without debug settings consent is never required.
        boolean inEea = debug != null && debug.geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        if (!inEea || parameters.underAge) {
            status = ConsentStatus.NOT_REQUIRED;
        } else if (status != ConsentStatus.OBTAINED || debug.forceTesting) {
            status = ConsentStatus.REQUIRED;
        }
        main.post(success::onConsentInfoUpdateSuccess);
    }
}
