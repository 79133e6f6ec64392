/*
 * The UMP stand-in's form: a dialog whose two buttons give or refuse consent. Either answer makes
 * the status obtained and is written to the IAB TCF preferences that networks read.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;

final class StandInConsentForm implements ConsentForm {

    private final StandInConsentInformation info;

    StandInConsentForm(StandInConsentInformation info) {
        this.info = info;
    }

    @Override
    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        if (activity.isDestroyed()) {
            listener.onConsentFormDismissed(new FormError(3, "Activity is destroyed."));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("Allow the use of your data for personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(true, listener))
                .setNegativeButton("Do not consent", (dialog, which) -> answer(false, listener))
                .show();
    }

    @SuppressWarnings("deprecation")
    private void answer(boolean consent, OnConsentFormDismissedListener listener) {
        // Unlike a real form, which stores a full TC string among other IABTCF keys, only these
        // two are written, with all purposes given or refused alike.
        PreferenceManager.getDefaultSharedPreferences(info.context).edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", consent ? "1111111111" : "0000000000")
                .apply();
        info.status = ConsentInformation.ConsentStatus.OBTAINED;
        listener.onConsentFormDismissed(null);
    }
}
