/*
 * Stand-in for the Vungle (Liftoff) ads SDK, which is not served here: only what the Vungle
 * adapter, agents and bidding unit call. init() fails for an empty app id. A load of a non-empty
 * placement id fills, with the bid's ad markup when one is given; an empty id fails with
 * VungleError code 201. Callbacks come on the main thread; a play reports start, impression, the
 * reward and end. The bidding token encodes the app id and the app's package.
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

public final class VungleAds {

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile String appId;

    private VungleAds() {
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        MAIN.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onError(new VungleError(2, "App id is empty"));
                return;
            }
            VungleAds.appId = appId;
            listener.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    public static String getSdkVersion() {
        // A fixed string in this stub; the real SDK reports its own version.
        return "7.0-standin";
    }

    public static String getBiddingToken(Context context) {
        if (appId == null) return null;
        String data = appId + ":" + context.getPackageName() + ":" + System.currentTimeMillis();
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }
}
