/*
 * Stand-in for the Yandex Mobile Ads SDK's native media view (see common.MobileAds): a plain
 * container.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
