/*
 * Stand-in for the Yandex Mobile Ads SDK's loaded native ad (see common.MobileAds). Binding needs
 * a title view; the impression counts once the bound ad view is on screen.
 */
package com.yandex.mobile.ads.nativeads;

import android.view.View;

import com.yandex.mobile.ads.common.MobileAds;

public class NativeAd {

    private final String adUnitId;
    private final NativeAdAssets assets;
    private NativeAdEventListener listener;
    private boolean impressed;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
        assets = new NativeAdAssets(adUnitId);
    }

    public NativeAdAssets getAdAssets() {
        return assets;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Only checks for a title view; the bound views get no asset text or images, unlike the Yandex
     * SDK, which fills them when binding.
     */
    public void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException {
        if (!binder.assetViews.containsKey("title")) throw new NativeAdException("No title view");
        if (binder.adView.isAttachedToWindow()) {
            onShown();
            return;
        }
        binder.adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                onShown();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    private void onShown() {
        if (impressed || listener == null) return;
        impressed = true;
        listener.onImpression(MobileAds.impression(adUnitId, "native"));
    }
}
