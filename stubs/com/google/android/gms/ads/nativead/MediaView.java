/*
 * Part of the Google Mobile Ads stand-in (see com.google.android.gms.ads.MobileAds): shows the
 * media's main image as its background.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public final class MediaView extends FrameLayout {

    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void setMediaContent(MediaContent content) {
        mediaContent = content;
        setBackground(content == null ? null : content.getMainImage());
    }
}
