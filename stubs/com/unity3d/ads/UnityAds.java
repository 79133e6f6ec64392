/*
 * Stand-in for the Unity Ads SDK, which is not served at the version the Unity agents are written
 * for: only what the agents and the Unity adapter call. Initialization needs a game id. Ads are
 * plain: a load of a non-empty placement id fills, an empty one fails with INVALID_ARGUMENT and a
 * load before initialization with INITIALIZE_FAILED; callbacks come on the main thread; a loaded
 * placement shows once, reporting the show start, then completion. The API carries no revenue.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_READY, INTERNAL_ERROR, NO_CONNECTION, TIMEOUT }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static String gameId;

    private UnityAds() {
    }

    /**
     * testMode is ignored here; the Unity Ads SDK serves test ads when it is true.
     */
    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        main(() -> {
            if (gameId == null || gameId.isEmpty()) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty");
            } else {
                UnityAds.gameId = gameId;
                listener.onInitializationComplete();
            }
        });
    }

    public static boolean isInitialized() {
        return gameId != null;
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        main(() -> {
            if (!isInitialized()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Not initialized");
            } else if (placementId == null || placementId.isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "Placement id is empty");
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options,
                            IUnityAdsShowListener listener) {
        main(() -> {
            if (!loaded.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement is not ready");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }

    static void main(Runnable work) {
        MAIN.post(work);
    }
}
