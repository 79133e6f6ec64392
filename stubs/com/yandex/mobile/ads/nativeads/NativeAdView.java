/*
 * Stand-in for the Yandex Mobile Ads SDK's native ad view (see common.MobileAds): the plain
 * container around a native ad's asset views.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }
}
