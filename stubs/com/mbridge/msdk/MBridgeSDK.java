/*
 * Stand-in for the Mintegral SDK's start, which is not served here: init takes the app id and key
 * and answers on the main thread, failing when either is empty.
 */
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MBridgeSDK {

    public interface InitListener {
        void onInitSuccess();

        void onInitFail(String errorMsg);
    }

    private MBridgeSDK() {
    }

    public static void init(Context context, String appId, String appKey, InitListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            main.post(() -> listener.onInitFail("appId or appKey is empty"));
        } else {
            main.post(listener::onInitSuccess);
        }
    }
}
