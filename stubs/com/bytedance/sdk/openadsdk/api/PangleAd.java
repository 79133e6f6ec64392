/*
 * Stand-in for Pangle's PangleAd, the base of its ads: the extra information carries the ad's
 * "tag_id", here the slot id it was loaded for.
 */
package com.bytedance.sdk.openadsdk.api;

import java.util.HashMap;
import java.util.Map;

public abstract class PangleAd {

    private final Map<String, Object> mediaExtraInfo = new HashMap<>();

    protected PangleAd(String slotId) {
        mediaExtraInfo.put("tag_id", slotId);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }
}
