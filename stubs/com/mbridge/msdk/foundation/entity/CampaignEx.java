/*
 * Stand-in for Mintegral's CampaignEx: a Campaign with its video URL, null for an image ad.
 */
package com.mbridge.msdk.foundation.entity;

import android.graphics.drawable.Drawable;

import com.mbridge.msdk.out.Campaign;

public class CampaignEx extends Campaign {

    private final String videoUrlEncode;

    public CampaignEx(String appName, String appDesc, String adCall, String packageName, double rating,
                      int numberRating, Drawable iconDrawable, Drawable bigDrawable, String videoUrlEncode) {
        super(appName, appDesc, adCall, packageName, rating, numberRating, iconDrawable, bigDrawable);
        this.videoUrlEncode = videoUrlEncode;
    }

    public String getVideoUrlEncode() {
        return videoUrlEncode;
    }
}
