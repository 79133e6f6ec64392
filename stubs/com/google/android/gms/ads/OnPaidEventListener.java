/*
 * Part of the Google Mobile Ads stand-in (see MobileAds).
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
