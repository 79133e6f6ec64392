/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds): the class
 * whose network extras (such as "npa") a request carries for AdMob.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
