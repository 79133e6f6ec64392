/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): the load rule and the main thread.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class StandInAds {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    public static void main(Runnable work) {
        MAIN.post(work);
    }

    /**
     * Answers a load on the main thread: an empty ad unit id fails, any other fills.
     */
    public static void load(String adUnitId, Runnable filled, Consumer<LoadAdError> failed) {
        main(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(new LoadAdError(1, "Invalid request: the ad unit id is empty"));
            } else {
                filled.run();
            }
        });
    }

    public static AdValue unknownValue() {
        return new AdValue(AdValue.PrecisionType.UNKNOWN, "USD", 0L);
    }
}
