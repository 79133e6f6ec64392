/*
 * Part of the Unity Ads stand-in (see com.unity3d.ads.UnityAds): why a banner did not load.
 */
package com.unity3d.services.banners;

public final class BannerErrorInfo {

    public final String errorMessage;
    public final BannerErrorCode errorCode;

    public BannerErrorInfo(String errorMessage, BannerErrorCode errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
