/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): the base of the banner views, a plain
 * view. A filled banner reports its paid event once it is on screen.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean paid = true;

    public BaseAdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Here the id can be set again; Google's view throws IllegalStateException on a second set.
     */
    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        StandInAds.load(adUnitId, () -> {
            responseInfo = new ResponseInfo();
            paid = false;
            if (adListener != null) adListener.onAdLoaded();
            if (isAttachedToWindow()) reportPaid();
        }, error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportPaid();
    }

    private void reportPaid() {
        if (paid) return;
        paid = true;
        // Always reports an unknown zero value, where Google's SDK reports the ad's real value.
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(StandInAds.unknownValue());
    }

    /**
     * Empty here, unlike Google's view, which pauses the ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
    }
}
