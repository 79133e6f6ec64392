/*
 * Stand-in for the Vungle SDK's banner view (see VungleAds): a plain container that a load fills
 * with a plain view. Once the loaded banner is on screen it reports start and impression.
 */
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout {

    private final VungleAdSize adSize;
    private final BannerAd ad;

    public VungleBannerView(Context context, String placementId, VungleAdSize adSize) {
        super(context);
        this.adSize = adSize;
        ad = new BannerAd(context, placementId, adSize == VungleAdSize.MREC ? "mrec" : "banner");
    }

    public VungleAdSize getAdSize() {
        return adSize;
    }

    public BannerAdListener getAdListener() {
        return (BannerAdListener) ad.getAdListener();
    }

    public void setAdListener(BannerAdListener adListener) {
        ad.setAdListener(adListener);
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
    }

    public void finishAd() {
        ad.setAdListener(null);
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad.canPlayAd() && ad.getAdListener() != null) {
            ad.getAdListener().onAdStart(ad);
            ad.reportImpression();
        }
    }

    private class BannerAd extends BaseAd {
        BannerAd(Context context, String placementId, String format) {
            super(context, placementId, format);
        }

        @Override
        protected void onLoaded() {
            removeAllViews();
            // An empty View stands in for the creative; the real banner renders the served ad.
            addView(new View(getContext()));
        }
    }
}
