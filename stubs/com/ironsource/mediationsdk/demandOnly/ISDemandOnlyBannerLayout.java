/*
 * Stand-in for the IronSource SDK's demand-only banner view (the SDK is not served here): a plain
 * container that IronSource.loadISDemandOnlyBanner fills with a plain view. Once it is on screen
 * its listener hears that the banner was shown.
 */
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;

public class ISDemandOnlyBannerLayout extends FrameLayout {

    private final ISBannerSize size;
    private ISDemandOnlyBannerListener listener;
    private View bannerView;
    private String instanceId;
    private boolean destroyed;

    public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public ISBannerSize getSize() {
        return size;
    }

    public View getBannerView() {
        return bannerView;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public ISDemandOnlyBannerListener getBannerDemandOnlyListener() {
        return listener;
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    public void fill(String instanceId) {
        this.instanceId = instanceId;
        bannerView = new View(getContext());
        addView(bannerView);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
        bannerView = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bannerView != null && !destroyed && listener != null) listener.onBannerAdShown(instanceId);
    }
}
