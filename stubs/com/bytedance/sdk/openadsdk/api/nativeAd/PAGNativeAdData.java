/*
 * Stand-in for Pangle's PAGNativeAdData: the assets of one native ad. The media and logo views are
 * plain Views; the stand-in's ads are images with no icon.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;

public class PAGNativeAdData {

    public enum PAGNativeMediaType {
        PAGNativeMediaTypeImage,
        PAGNativeMediaTypeVideo
    }

    private final String title;
    private final String description;
    private final String buttonText;
    private final View mediaView;
    private final View adLogoView;

    public PAGNativeAdData(String title, String description, String buttonText, View mediaView,
                           View adLogoView) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.mediaView = mediaView;
        this.adLogoView = adLogoView;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * Always null in this stub; Pangle gives the ad's icon image.
     */
    public PAGImageItem getIcon() {
        return null;
    }

    public PAGNativeMediaType getMediaType() {
        return PAGNativeMediaType.PAGNativeMediaTypeImage;
    }

    public View getMediaView() {
        return mediaView;
    }

    public View getAdLogoView() {
        return adLogoView;
    }
}
