/*
 * Part of the Unity Ads stand-in (see com.unity3d.ads.UnityAds).
 */
package com.unity3d.services.banners;

public enum BannerErrorCode { UNKNOWN, NO_FILL }
