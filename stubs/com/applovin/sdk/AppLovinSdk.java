/*
 * Stand-in for the AppLovin SDK, which is not served at the version (12.6) the AppLovin agents are
 * written for: only what the agents and the AppLovin adapter call. One instance per app; it
 * serves ads once initialized with an SDK key. Ads are plain: a load of a zone id, or of a size
 * with no zone, fills; an empty zone id fails with -7 (invalid zone), a load before the SDK is
 * initialized with -22; callbacks come on the main thread; a show reports displayed (and the
 * verified reward of a rewarded ad), then hidden. The API carries no revenue.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {

    public static final String VERSION = "12.6.0";

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService(this);
    private String sdkKey;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public boolean isInitialized() {
        return sdkKey != null;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        main(() -> {
            if (!configuration.sdkKey.isEmpty()) sdkKey = configuration.sdkKey;
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public static void main(Runnable work) {
        MAIN.post(work);
    }
}
