/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds): a plain view.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context) {
        super(context);
    }
}
