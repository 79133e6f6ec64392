/*
 * Stand-in for Mintegral's MBBidNewInterstitialHandler: loadFromBid fills a non-empty unit id and
 * fails an empty one; showFromBid reports shown, video complete and closed, once per load. All
 * callbacks come on the main thread.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.concurrent.atomic.AtomicInteger;

public class MBBidNewInterstitialHandler {

    private static final AtomicInteger loads = new AtomicInteger();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final String unitId;
    private NewInterstitialListener listener;
    private MBridgeIds ids;
    private String creativeId;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub; Mintegral's handler mutes or unmutes the video as asked.
     */
    public void playVideoMute(int mute) {
    }

    public void loadFromBid(String token) {
        MBridgeIds request = new MBridgeIds(placementId, unitId, token);
        main.post(() -> {
            if (listener == null) return;
            if (unitId == null || unitId.isEmpty()) {
                listener.onResourceLoadFail(request, "unitId is empty");
                return;
            }
            ids = request;
            creativeId = unitId + "_" + loads.incrementAndGet();
            listener.onLoadCampaignSuccess(request);
            listener.onResourceLoadSuccess(request);
        });
    }

    public boolean isBidReady() {
        return ids != null;
    }

    public String getCreativeIdWithUnitId() {
        return creativeId;
    }

    /**
     * No ad appears in this stub: shown, video complete and closed fire together in one
     * main-thread post, whereas Mintegral reports them as the user watches and closes it.
     */
    public void showFromBid() {
        MBridgeIds shown = ids;
        ids = null;
        main.post(() -> {
            if (listener == null) return;
            if (shown == null) {
                listener.onShowFail(new MBridgeIds(placementId, unitId, null), "no ad loaded");
                return;
            }
            listener.onAdShow(shown);
            listener.onVideoComplete(shown);
            listener.onAdClose(shown, new RewardInfo());
        });
    }
}
