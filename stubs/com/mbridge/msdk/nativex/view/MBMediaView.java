/*
 * Stand-in for Mintegral's MBMediaView: a plain View showing the campaign's big image.
 */
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.OnMBMediaViewListener;

public class MBMediaView extends View {

    public MBMediaView(Context context) {
        super(context);
    }

    /**
     * Ignored here; Mintegral's view switches its video's sound.
     */
    public void setVideoSoundOnOff(boolean on) {
    }

    public void setNativeAd(Campaign campaign) {
        setBackground(campaign.getBigDrawable());
    }

    public void setOnMediaViewListener(OnMBMediaViewListener listener) {
    }

    public void destory() {
        setBackground(null);
    }
}
