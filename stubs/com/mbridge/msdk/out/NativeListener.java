/*
 * Stand-in for Mintegral's NativeListener and its NativeAdListener: the events of
 * MBBidNativeHandler.
 */
package com.mbridge.msdk.out;

import java.util.List;

public interface NativeListener {

    interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String errorMsg);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onLoggingImpression(int adSourceType);
    }
}
