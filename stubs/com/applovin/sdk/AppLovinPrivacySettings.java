/*
 * Part of the AppLovin SDK stand-in (see AppLovinSdk): the user's privacy choices. The stand-in
 * serves no personalised ads, so it only keeps them.
 */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {

    static Boolean hasUserConsent;
    static Boolean doNotSell;
    static Boolean ageRestrictedUser;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        ageRestrictedUser = value;
    }
}
