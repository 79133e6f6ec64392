/*
 * Stand-in for Mintegral's MBBidNativeHandler: bidLoad gives "ad_num" campaigns (one by default)
 * for a non-empty unit id and fails an empty one; registerView logs the impression and makes taps
 * on the clickable views clicks. All callbacks come on the main thread.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MBBidNativeHandler {

    private static final AtomicInteger loads = new AtomicInteger();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;
    private String creativeId;

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The bid token is ignored in this stub, which fills from the unit id alone, whereas
     * Mintegral's handler loads the ad that the token names.
     */
    public void bidLoad(String token) {
        Object unit = properties.get("unit_id");
        Object count = properties.get("ad_num");
        main.post(() -> {
            if (listener == null) return;
            if (!(unit instanceof String) || ((String) unit).isEmpty()) {
                listener.onAdLoadError("unitId is empty");
                return;
            }
            int n = loads.incrementAndGet();
            creativeId = unit + "_" + n;
            List<Campaign> campaigns = new ArrayList<>();
            for (int i = count instanceof Integer ? (Integer) count : 1; i > 0; i--) {
                campaigns.add(new CampaignEx("Ad " + n + " of " + unit, "Native ad of unit " + unit,
                        "Install", null, 4.5, n, new ColorDrawable(Color.rgb(33, 150, 243)),
                        new ColorDrawable(Color.rgb(255, 193, 7)), null));
            }
            listener.onAdLoaded(campaigns, 0);
        });
    }

    public String getCreativeIdWithUnitId() {
        return creativeId;
    }

    public void registerView(View view, List<View> clickViews, Campaign campaign) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> {
                if (listener != null) listener.onAdClick(campaign);
            });
        }
        main.post(() -> {
            if (listener != null) listener.onLoggingImpression(0);
        });
    }

    public void unregisterView(View view, List<View> clickViews, Campaign campaign) {
        for (View clickView : clickViews) clickView.setOnClickListener(null);
    }

    public void bidRelease() {
        creativeId = null;
    }
}
