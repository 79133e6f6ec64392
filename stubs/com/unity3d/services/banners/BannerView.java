/*
 * Part of the Unity Ads stand-in (see com.unity3d.ads.UnityAds): a banner, a plain view. A load
 * of a non-empty placement id fills; an empty one fails. A filled banner reports it was shown once
 * it is on screen.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;

public final class BannerView extends FrameLayout {

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    private final String placementId;
    private IListener listener;
    private boolean shown = true;

    /**
     * The size argument is dropped in this stub, so the view takes no banner dimensions from it,
     * unlike the Unity Ads BannerView, which sizes the banner by it.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener value) {
        listener = value;
    }

    public void load(UnityAdsLoadOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!UnityAds.isInitialized() || placementId == null || placementId.isEmpty()) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo(
                        UnityAds.isInitialized() ? "Placement id is empty" : "Not initialized", BannerErrorCode.UNKNOWN));
                return;
            }
            shown = false;
            listener.onBannerLoaded(this);
            if (isAttachedToWindow()) reportShown();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShown();
    }

    private void reportShown() {
        if (shown || listener == null) return;
        shown = true;
        listener.onBannerShown(this);
    }

    public void destroy() {
        listener = null;
    }
}
