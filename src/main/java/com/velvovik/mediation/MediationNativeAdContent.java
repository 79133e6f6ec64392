package com.velvovik.mediation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cleversolutions.ads.AdSize;
import com.velvovik.sdk.nativead.CASNativeView;
import com.velvovik.sdk.nativead.NativeAdContent;

import java.lang.ref.WeakReference;

/**
 * A network's native ad: it makes the media and AdChoices views that CASNativeView places.
 */
public abstract class MediationNativeAdContent extends NativeAdContent {

    public View createMediaContentView(Context context) {
        ImageView view = new ImageView(context);
        view.setImageDrawable(getMediaImage());
        // CENTER_INSIDE shrinks the image to fit without cropping and never enlarges it.
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }

    public View createAdChoicesContentView(Context context) {
        // Null by default, so the template places no AdChoices view.
        return null;
    }

    @Override
    public View loadAdToView(MediationBannerAgent agent, AdSize size) {
        CASNativeView view = CASNativeView.createTemplate(agent.getContext(), size);
        // Held weakly, so the template does not keep this content alive.
        view.setPendingAd(new WeakReference<>(this));
        return view;
    }

    /**
     * Moves the view's children into container and puts container in their place, for networks
     * that need their own view around the assets.
     */
    protected void insertContainer(ViewGroup container, CASNativeView view) {
        // Child 0 is removed before it is added, since a view with a parent cannot be added
        // elsewhere. Removing shifts the rest down, so every child moves in order.
        while (view.getChildCount() > 0) {
            View child = view.getChildAt(0);
            view.removeViewAt(0);
            container.addView(child);
        }
        view.addView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
