/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds).
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public final class AdManagerAdView extends AdView {

    public AdManagerAdView(Context context) {
        super(context);
    }
}
