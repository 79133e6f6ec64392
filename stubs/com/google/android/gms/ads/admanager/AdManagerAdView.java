/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds).
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {

    public AdManagerAdView(Context context) {
        super(context);
    }
}
