/*
 * Stand-in for the Vungle SDK's native media view (see com.vungle.ads.VungleAds): a plain
 * container.
 */
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
