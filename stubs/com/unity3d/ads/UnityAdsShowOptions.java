/*
 * Part of the Unity Ads stand-in (see UnityAds): the object id ties a show to its load.
 */
package com.unity3d.ads;

public final class UnityAdsShowOptions {

    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String value) {
        objectId = value;
    }
}
