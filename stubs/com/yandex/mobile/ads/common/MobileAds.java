/*
 * Stand-in for the Yandex Mobile Ads SDK, which is not served here: only what the Yandex adapter
 * and its agents call. Loads of a non-empty ad unit id fill and an empty one fails with
 * AdRequestError code 2; callbacks come on the main thread. The stand-in has no price to report,
 * so its impression data names the ad unit without revenue.
 */
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class MobileAds {

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MobileAds() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        // Completes without any setup in this stub, unlike the real SDK.
        MAIN.post(listener::onInitializationCompleted);
    }

    /**
     * The error of a load of the ad unit, or null when it fills.
     */
    public static AdRequestError checkAdUnit(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty() ? new AdRequestError(2, "Empty ad unit id") : null;
    }

    public static ImpressionData impression(String adUnitId, String format) {
        try {
            return new ImpressionData(new JSONObject().put("adUnitId", adUnitId).put("adType", format).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
