/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): the stand-in has no mediation adapters
 * to report on.
 */
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
