/*
 * Stand-in for the Chartboost SDK's start, which is not served here: startWithAppId takes the app
 * id and signature and answers on the main thread, with a StartError when either is empty.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;

public final class Chartboost {

    private Chartboost() {
    }

    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        StartError error = appId == null || appId.isEmpty() || appSignature == null || appSignature.isEmpty()
                ? new StartError("appId or appSignature is empty") : null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onStartCompleted(error));
    }
}
