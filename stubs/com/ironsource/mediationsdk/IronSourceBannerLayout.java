/*
 * Stand-in for the IronSource SDK's LevelPlay banner view (the SDK is not served here): a plain
 * container that IronSource.loadBanner fills with a plain view. Once it is on screen it counts
 * its impression.
 */
package com.ironsource.mediationsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    private ISBannerSize size = ISBannerSize.BANNER;
    private LevelPlayBannerListener listener;
    private boolean destroyed;
    private boolean autoRefreshDisabled;
    AdInfo loaded;

    public IronSourceBannerLayout(Context context) {
        super(context);
    }

    public ISBannerSize getSize() {
        return size;
    }

    public void setBannerSize(ISBannerSize size) {
        this.size = size;
    }

    public LevelPlayBannerListener getLevelPlayBannerListener() {
        return listener;
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Only stored: this stub never refreshes, unlike real LevelPlay banners, which reload on an
     * interval.
     */
    public void setFlagToDisableAutoRefreshByISMediation(boolean value) {
        autoRefreshDisabled = value;
    }

    public boolean isAutoRefreshDisabled() {
        return autoRefreshDisabled;
    }

    void destroy() {
        destroyed = true;
        loaded = null;
        removeAllViews();
    }

    void fill(AdInfo info) {
        loaded = info;
        removeAllViews();
        addView(new View(getContext()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded != null && !destroyed) IronSource.reportImpression(loaded);
    }
}
