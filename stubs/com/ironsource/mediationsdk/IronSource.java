/*
 * Stand-in for the IronSource ad SDK, which is not served here: only what the IronSource adapter
 * and its agents call. init() takes the app key; nothing loads before it. Demand-only loads fill
 * a non-empty instance id and fail an empty one with error 501. LevelPlay keeps one ad per format
 * and fills each load for a non-empty app key at the floor last set with setWaterfallConfiguration
 * for that format; without a floor its revenue is unknown. Callbacks come on the main thread. A
 * show reports opened, the impression (with its revenue on LevelPlay), the reward, then closed.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the real SDK, no full-screen ad appears: each load, show and destroy here is a single
 * task posted to the main looper, and a show fires all its callbacks back to back within that
 * task.
 */
public final class IronSource {

    public enum AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO, NATIVE_AD }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static String appKey;
    private static final Map<AD_UNIT, Double> floors = new EnumMap<>(AD_UNIT.class);
    private static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();

    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewarded = new HashSet<>();
    private static final Map<String, ISDemandOnlyBannerLayout> banners = new HashMap<>();

    private static LevelPlayInterstitialListener levelPlayInterstitialListener;
    private static LevelPlayRewardedVideoManualListener levelPlayRewardedListener;
    private static AdInfo levelPlayInterstitial;
    private static AdInfo levelPlayRewarded;

    private IronSource() {
    }

    public static void init(Context context, String appKey, InitializationListener listener) {
        main.post(() -> {
            synchronized (IronSource.class) {
                IronSource.appKey = appKey;
            }
            listener.onInitializationComplete();
        });
    }

    /**
     * Unlike the real SDK, which wants initISDemandOnly before demand-only loads and fails init
     * without an app key, any init call here, even with an empty key, lets them fill; only
     * LevelPlay (checkLevelPlay) refuses the empty key.
     */
    private static synchronized IronSourceError checkLoad(String instanceId) {
        if (appKey == null) return new IronSourceError(508, "Init has not been called");
        if (instanceId != null && instanceId.isEmpty()) return new IronSourceError(501, "Empty instance id");
        return null;
    }

    private static synchronized IronSourceError checkLevelPlay() {
        if (appKey == null || appKey.isEmpty()) return new IronSourceError(508, "Init with an app key has not been called");
        return null;
    }

    // Impressions

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        if (!impressionListeners.contains(listener)) impressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.remove(listener);
    }

    static void reportImpression(AdInfo info) {
        ImpressionData data = new ImpressionData(info);
        for (ImpressionDataListener listener : impressionListeners) listener.onImpressionSuccess(data);
    }

    // Demand-only interstitial

    public static synchronized void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static synchronized boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        main.post(() -> {
            IronSourceError error = checkLoad(instanceId);
            ISDemandOnlyInterstitialListener listener;
            synchronized (IronSource.class) {
                if (error == null) readyInterstitials.add(instanceId);
                listener = interstitialListener;
            }
            if (listener == null) return;
            if (error != null) listener.onInterstitialAdLoadFailed(instanceId, error);
            else listener.onInterstitialAdReady(instanceId);
        });
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        main.post(() -> {
            boolean ready;
            ISDemandOnlyInterstitialListener listener;
            synchronized (IronSource.class) {
                ready = readyInterstitials.remove(instanceId);
                listener = interstitialListener;
            }
            if (listener == null) return;
            if (!ready) {
                listener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
                return;
            }
            listener.onInterstitialAdOpened(instanceId);
            listener.onInterstitialAdClosed(instanceId);
        });
    }

    // Demand-only rewarded video

    public static synchronized void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static synchronized boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewarded.contains(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        main.post(() -> {
            IronSourceError error = checkLoad(instanceId);
            ISDemandOnlyRewardedVideoListener listener;
            synchronized (IronSource.class) {
                if (error == null) readyRewarded.add(instanceId);
                listener = rewardedListener;
            }
            if (listener == null) return;
            if (error != null) listener.onRewardedVideoAdLoadFailed(instanceId, error);
            else listener.onRewardedVideoAdLoadSuccess(instanceId);
        });
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        main.post(() -> {
            boolean ready;
            ISDemandOnlyRewardedVideoListener listener;
            synchronized (IronSource.class) {
                ready = readyRewarded.remove(instanceId);
                listener = rewardedListener;
            }
            if (listener == null) return;
            if (!ready) {
                listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
                return;
            }
            listener.onRewardedVideoAdOpened(instanceId);
            listener.onRewardedVideoAdRewarded(instanceId);
            listener.onRewardedVideoAdClosed(instanceId);
        });
    }

    // Demand-only banner

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity, size);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout banner, String instanceId) {
        main.post(() -> {
            IronSourceError error = checkLoad(instanceId);
            if (error == null) {
                synchronized (IronSource.class) {
                    banners.put(instanceId, banner);
                }
                banner.fill(instanceId);
            }
            if (banner.getBannerDemandOnlyListener() == null) return;
            if (error != null) banner.getBannerDemandOnlyListener().onBannerAdLoadFailed(instanceId, error);
            else banner.getBannerDemandOnlyListener().onBannerAdLoaded(instanceId);
        });
    }

    public static void destroyISDemandOnlyBanner(String instanceId) {
        main.post(() -> {
            ISDemandOnlyBannerLayout banner;
            synchronized (IronSource.class) {
                banner = banners.remove(instanceId);
            }
            if (banner != null) banner.destroy();
        });
    }

    // LevelPlay

    public static synchronized void setWaterfallConfiguration(WaterfallConfiguration configuration, AD_UNIT adUnit) {
        floors.put(adUnit, configuration.getFloor());
    }

    /**
     * The ad of the format, cleared at the format's floor; a floor of none leaves its revenue
     * unknown.
     */
    private static synchronized AdInfo levelPlayAd(AD_UNIT adUnit) {
        // Unlike the real SDK, whose revenue comes from the auction, revenue here is the format's
        // floor read as a CPM and divided by 1000: a floor of 2.5 gives 0.0025 per impression, and
        // a missing, zero or negative floor gives null with precision UNKNOWN.
        Double floor = floors.get(adUnit);
        Double revenue = floor == null || floor <= 0.0 ? null : floor / 1000.0;
        String unit = adUnit.name().toLowerCase();
        return new AdInfo(unit, "ironsource", unit + "_" + appKey, revenue,
                revenue == null ? "UNKNOWN" : "BID", "");
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        main.post(() -> {
            IronSourceError error = checkLevelPlay();
            // Unlike the real SDK, a banner with no LevelPlay listener is never filled here, and
            // one destroyed before this task runs is dropped without any callback; demand-only
            // banners, by contrast, fill even without a listener.
            if (banner.isDestroyed() || banner.getLevelPlayBannerListener() == null) return;
            if (error != null) {
                banner.getLevelPlayBannerListener().onAdLoadFailed(error);
                return;
            }
            AdInfo info = levelPlayAd(AD_UNIT.BANNER);
            // Unlike the real SDK, a LevelPlay banner reports no impression data to
            // ImpressionDataListeners; only interstitial and rewarded LevelPlay shows call
            // reportImpression.
            banner.fill(info);
            banner.getLevelPlayBannerListener().onAdLoaded(info);
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        main.post(banner::destroy);
    }

    public static synchronized void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        levelPlayInterstitialListener = listener;
    }

    public static synchronized boolean isInterstitialReady() {
        return levelPlayInterstitial != null;
    }

    public static void loadInterstitial() {
        main.post(() -> {
            IronSourceError error = checkLevelPlay();
            AdInfo info = error == null ? levelPlayAd(AD_UNIT.INTERSTITIAL) : null;
            LevelPlayInterstitialListener listener;
            synchronized (IronSource.class) {
                levelPlayInterstitial = info;
                listener = levelPlayInterstitialListener;
            }
            if (listener == null) return;
            if (info == null) listener.onAdLoadFailed(error);
            else listener.onAdReady(info);
        });
    }

    public static void showInterstitial() {
        main.post(() -> {
            AdInfo info;
            LevelPlayInterstitialListener listener;
            synchronized (IronSource.class) {
                info = levelPlayInterstitial;
                levelPlayInterstitial = null;
                listener = levelPlayInterstitialListener;
            }
            if (listener == null) return;
            if (info == null) {
                listener.onAdShowFailed(new IronSourceError(509, "No ads to show"), levelPlayAd(AD_UNIT.INTERSTITIAL));
                return;
            }
            listener.onAdOpened(info);
            listener.onAdShowSucceeded(info);
            reportImpression(info);
            listener.onAdClosed(info);
        });
    }

    public static synchronized void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        levelPlayRewardedListener = listener;
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return levelPlayRewarded != null;
    }

    public static void loadRewardedVideo() {
        main.post(() -> {
            IronSourceError error = checkLevelPlay();
            AdInfo info = error == null ? levelPlayAd(AD_UNIT.REWARDED_VIDEO) : null;
            LevelPlayRewardedVideoManualListener listener;
            synchronized (IronSource.class) {
                levelPlayRewarded = info;
                listener = levelPlayRewardedListener;
            }
            if (listener == null) return;
            if (info == null) listener.onAdLoadFailed(error);
            else listener.onAdReady(info);
        });
    }

    public static void showRewardedVideo() {
        main.post(() -> {
            AdInfo info;
            LevelPlayRewardedVideoManualListener listener;
            synchronized (IronSource.class) {
                info = levelPlayRewarded;
                levelPlayRewarded = null;
                listener = levelPlayRewardedListener;
            }
            if (listener == null) return;
            if (info == null) {
                listener.onAdShowFailed(new IronSourceError(509, "No ads to show"), levelPlayAd(AD_UNIT.REWARDED_VIDEO));
                return;
            }
            listener.onAdOpened(info);
            reportImpression(info);
            listener.onAdRewarded(new Placement("DefaultRewardedVideo"), info);
            listener.onAdClosed(info);
        });
    }
}
