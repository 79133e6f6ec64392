/*
 * Stand-in for the Vungle SDK's fullscreen ad listener (see VungleAds).
 */
package com.vungle.ads;

public interface FullscreenAdListener extends BaseAdListener {
}
