package com.velvovik.mediation;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cleversolutions.ads.AdSize;
import com.velvovik.internal.mediation.BiddingContext;
import com.velvovik.internal.mediation.MediationManager;
import com.velvovik.internal.mediation.MediationUnitListener;
import com.velvovik.sdk.nativead.NativeAdContent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A network's banner or native banner of one size, shown in a banner view.
 * sizeId: 0 banner, 1 leaderboard, 2 medium rectangle.
 */
public abstract class MediationBannerAgent extends MediationAgent {

    private AdSize size = AdSize.BANNER;
    private View nativeView;
    private boolean refreshable = true;
    /**
     * Atomic, so the pause can be set and read from different threads.
     */
    private final AtomicBoolean refreshPaused = new AtomicBoolean(false);

    public MediationBannerAgent(String placementId) {
        super(placementId);
    }

    @Override
    public void initManager(MediationUnitListener manager, double cpm, MediationInfo info) {
        super.initManager(manager, cpm, info);
        Object owner = manager instanceof MediationUnit
                ? ((MediationUnit) manager).getManager() : manager;
        AdSize managerSize = owner instanceof MediationManager ? ((MediationManager) owner).getAdSize()
                : owner instanceof BiddingContext ? ((BiddingContext) owner).getAdSize() : null;
        // The owner is found the same way as for the format. A null size from it keeps the current
        // size.
        if (managerSize != null) size = managerSize;
    }

    public AdSize getSize() {
        return size;
    }

    public void setSize(AdSize size) {
        this.size = size;
    }

    public int getSizeId() {
        // Height thresholds: for example, 250 gives 2, 90 gives 1 and 50 gives 0.
        if (size.getHeight() > 249) return 2;
        if (size.getHeight() > 89) return 1;
        return 0;
    }

    /**
     * The view to place in the banner container; a native banner's view comes from its content.
     */
    public View getView() {
        return nativeView;
    }

    public void setView(View view) {
        nativeView = view;
    }

    public boolean getRefreshable() {
        return refreshable;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public AtomicBoolean getRefreshPaused() {
        return refreshPaused;
    }

    /**
     * Holds the refresh while the network shows something over the banner.
     */
    public void setRefreshTimerPause(boolean paused) {
        refreshPaused.set(paused);
    }

    public void create() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void impressionComplete() {
    }

    @Override
    public void onNativeAdLoaded(NativeAdContent ad) {
        // The view is set before super, so the load listener already finds it in getView.
        nativeView = ad.loadAdToView(this, size);
        super.onNativeAdLoaded(ad);
    }

    /**
     * The size in pixels, centred in the container.
     */
    public FrameLayout.LayoutParams createLayoutParams() {
        float density = getContext().getResources().getDisplayMetrics().density;
        // For example, 320x50 at density 2.0 gives 640x100 px. Math.round keeps fractional
        // densities at whole pixels.
        return new FrameLayout.LayoutParams(Math.round(size.getWidth() * density),
                Math.round(size.getHeight() * density), Gravity.CENTER);
    }

    /**
     * The size's height in pixels across the container's width, for a banner that adapts its width.
     */
    public FrameLayout.LayoutParams createAdaptiveLayout() {
        float density = getContext().getResources().getDisplayMetrics().density;
        // The width fills the container. Only the height comes from the size.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                Math.round(size.getHeight() * density), Gravity.CENTER);
    }
}
