/*
 * Stand-in for the Pangle SDK's start, which is not served here: init takes the app id, answers on
 * the main thread and fails with code 4000 when the id is empty. Loads made before a successful
 * init fail with code 10000.
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PAGSdk {

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    private static volatile Context context;

    private PAGSdk() {
    }

    public static void init(Context context, String appId, PAGInitCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (appId == null || appId.isEmpty()) {
            main.post(() -> callback.fail(4000, "appId is empty"));
        } else {
            PAGSdk.context = context.getApplicationContext();
            main.post(callback::success);
        }
    }

    public static boolean isInitSuccess() {
        return context != null;
    }

    /**
     * The application context given to init, for the views of the ads.
     */
    public static Context getContext() {
        return context;
    }
}
