/*
 * Stand-in for the Yandex Mobile Ads SDK's banner view (see common.MobileAds): a plain container
 * that a load fills with a plain view. Once the loaded banner is on screen it counts its
 * impression.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public class BannerAdView extends FrameLayout {

    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;
    private boolean loaded;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public BannerAdSize getAdSize() {
        return adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The request and size are ignored: any non-empty ad unit id fills with a blank view and no
     * network request, where the Yandex SDK requests a served ad.
     */
    public void loadAd(AdRequest request) {
        MobileAds.MAIN.post(() -> {
            AdRequestError error = MobileAds.checkAdUnit(adUnitId);
            if (error == null) {
                removeAllViews();
                addView(new View(getContext()));
                loaded = true;
            }
            if (listener == null) return;
            if (error != null) listener.onAdFailedToLoad(error);
            else listener.onAdLoaded();
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onImpression(MobileAds.impression(adUnitId, "banner"));
    }
}
