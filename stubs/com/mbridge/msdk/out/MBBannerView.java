/*
 * Stand-in for Mintegral's MBBannerView, a plain View: loadFromBid fills a non-empty unit id and
 * fails an empty one, the impression is logged when the loaded banner is attached to a window,
 * and a tap is a click. There is no automatic refresh and no close button.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class MBBannerView extends View {

    private static final AtomicInteger loads = new AtomicInteger();

    private final Handler main = new Handler(Looper.getMainLooper());
    private MBridgeIds ids;
    private BannerAdListener listener;
    private String creativeId;

    public MBBannerView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (creativeId != null && listener != null) listener.onClick(ids);
        });
    }

    /**
     * The size is ignored here; Mintegral's banner uses it for the ad it requests and shows.
     */
    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId, null);
    }

    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        MBridgeIds request = new MBridgeIds(ids.getPlacementId(), ids.getUnitId(), token);
        main.post(() -> {
            if (listener == null) return;
            if (request.getUnitId() == null || request.getUnitId().isEmpty()) {
                listener.onLoadFailed(request, "unitId is empty");
            } else {
                creativeId = request.getUnitId() + "_" + loads.incrementAndGet();
                listener.onLoadSuccessed(request);
            }
        });
    }

    public String getCreativeIdWithUnitId() {
        return creativeId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (creativeId != null && listener != null) main.post(() -> {
            if (listener != null) listener.onLogImpression(ids);
        });
    }

    public void release() {
        listener = null;
        creativeId = null;
    }
}
