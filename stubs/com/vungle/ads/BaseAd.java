/*
 * Stand-in for the Vungle SDK's ad of one placement (see VungleAds). The placement becomes known
 * to ConfigManager with its format, as a bidding one when the load carries ad markup.
 */
package com.vungle.ads;

import android.content.Context;

import com.vungle.ads.internal.ConfigManager;

public abstract class BaseAd {

    protected final Context context;
    protected final String placementId;
    private final String format;
    private BaseAdListener adListener;
    private String creativeId;
    private boolean loaded;

    protected BaseAd(Context context, String placementId, String format) {
        this.context = context;
        this.placementId = placementId;
        this.format = format;
    }

    public BaseAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void load(String adMarkup) {
        // No ad is fetched in this stub, unlike the real SDK; any non-empty placement fills once
        // initialized.
        VungleAds.MAIN.post(() -> {
            BaseAdListener listener = adListener;
            VungleError error = !VungleAds.isInitialized() ? new VungleError(6, "SDK is not initialized")
                    : placementId == null || placementId.isEmpty() ? new VungleError(201, "Invalid placement id")
                    : null;
            if (error != null) {
                if (listener != null) listener.onAdFailedToLoad(this, error);
                return;
            }
            boolean bidding = adMarkup != null && !adMarkup.isEmpty();
            ConfigManager.register(placementId, format, bidding);
            creativeId = placementId + (bidding ? "-" + Integer.toHexString(adMarkup.hashCode()) : "-waterfall");
            loaded = true;
            onLoaded();
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    protected void onLoaded() {
    }

    /**
     * The impression of a shown ad; the ad is spent after it.
     */
    protected void reportImpression() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) adListener.onAdImpression(this);
    }
}
