package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PangleAd

/**
 * An agent that keeps the Pangle ad it loaded; PangleUtils.handleLoadedAd stores it here.
 */
internal interface PangleAdHolder {
    /**
     * Mutable so that handleLoadedAd can store the ad in any holding agent.
     */
    var pangleAd: PangleAd?
}
