/*
 * Stand-in for Mintegral's Campaign: the assets of one native ad.
 */
package com.mbridge.msdk.out;

import android.graphics.drawable.Drawable;

public class Campaign {

    private final String appName;
    private final String appDesc;
    private final String adCall;
    private final String packageName;
    private final double rating;
    private final int numberRating;
    private final Drawable iconDrawable;
    private final Drawable bigDrawable;

    public Campaign(String appName, String appDesc, String adCall, String packageName, double rating,
                    int numberRating, Drawable iconDrawable, Drawable bigDrawable) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.adCall = adCall;
        this.packageName = packageName;
        this.rating = rating;
        this.numberRating = numberRating;
        this.iconDrawable = iconDrawable;
        this.bigDrawable = bigDrawable;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAdCall() {
        return adCall;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getRating() {
        return rating;
    }

    public int getNumberRating() {
        return numberRating;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public Drawable getBigDrawable() {
        return bigDrawable;
    }

    /**
     * The stand-in's images are drawables only, so it has no image URLs.
     */
    public String getIconUrl() {
        // Always null here, whereas Mintegral's Campaign returns the icon's URL.
        return null;
    }

    /**
     * Also always null, where Mintegral returns the main image's URL.
     */
    public String getImageUrl() {
        return null;
    }
}
