/*
 * Part of the Unity Ads stand-in (see com.unity3d.ads.UnityAds): the consent and audience values
 * an app passes to the SDK. The stand-in serves no personalised ads, so it only keeps them.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class MetaData {

    static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        synchronized (committed) {
            committed.putAll(values);
        }
    }
}
