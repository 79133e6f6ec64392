/*
 * Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): a banner, a plain view
 * that shows the ads rendered in it.
 */
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinAdView extends FrameLayout {

    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /**
     * Only keeps the ad here; AppLovin draws it.
     */
    public void renderAd(AppLovinAd ad) {
        this.ad = ad;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        ad = null;
        clickListener = null;
    }
}
