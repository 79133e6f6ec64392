/*
 * Stand-in for the Vungle SDK's native ad (see VungleAds): text assets named after the placement,
 * no icon. The impression counts once the registered view is on screen.
 */
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.List;

/**
 * Assets are fixed text built from the placement id and an empty icon, not the served ad's assets
 * as in the Vungle SDK.
 */
public class NativeAd extends BaseAd {

    private int adOptionsPosition;
    private View registered;
    private final View.OnAttachStateChangeListener onAttach = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            reportImpression();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
        }
    };

    public NativeAd(Context context, String placementId) {
        super(context, placementId, "native");
    }

    public void setAdOptionsPosition(int position) {
        adOptionsPosition = position;
    }

    public int getAdOptionsPosition() {
        return adOptionsPosition;
    }

    public String getAdTitle() {
        return "Ad of " + placementId;
    }

    public String getAdBodyText() {
        return "Native ad served for the placement " + placementId;
    }

    public String getAdCallToActionText() {
        return "Install";
    }

    public Double getAdStarRating() {
        return null;
    }

    public String getAdSponsoredText() {
        return "Vungle stand-in";
    }

    public String getAppIcon() {
        return "";
    }

    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView,
                                           List<View> clickableViews) {
        unregisterView();
        registered = rootView;
        if (rootView.isAttachedToWindow()) reportImpression();
        else rootView.addOnAttachStateChangeListener(onAttach);
    }

    public void unregisterView() {
        if (registered != null) registered.removeOnAttachStateChangeListener(onAttach);
        registered = null;
    }
}
