/*
 * Stand-in for Pangle's PAGNativeAd: loadAd fills a non-empty slot id and fails an empty one with
 * code 40000; registerViewForInteraction reports the ad showed and makes taps on the clickable
 * and creative views clicks. Callbacks come on the main thread.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.List;

public class PAGNativeAd extends PangleAd {

    private final PAGNativeAdData data;

    private PAGNativeAd(String slotId, PAGNativeAdData data) {
        super(slotId);
        this.data = data;
    }

    public static void loadAd(String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Context context = PAGSdk.getContext();
            if (context == null) {
                listener.onError(10000, "SDK not initialized");
            } else if (slotId == null || slotId.isEmpty()) {
                listener.onError(40000, "slot id is empty");
            } else {
                View media = new View(context);
                media.setBackgroundColor(Color.rgb(0, 150, 136));
                listener.onAdLoaded(new PAGNativeAd(slotId, new PAGNativeAdData("Ad of slot " + slotId,
                        "Native ad of slot " + slotId, "Open", media, new View(context))));
            }
        });
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    /**
     * The stub ignores the container and the dislike view, and posts onAdShowed at once, whether
     * or not the ad is on screen. The real SDK reports the show once the ad is actually seen.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        View.OnClickListener click = v -> listener.onAdClicked();
        for (View view : clickViews) view.setOnClickListener(click);
        for (View view : creativeViews) view.setOnClickListener(click);
        new Handler(Looper.getMainLooper()).post(listener::onAdShowed);
    }
}
