/*
 * Part of the Google Mobile Ads stand-in (see MobileAds).
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
