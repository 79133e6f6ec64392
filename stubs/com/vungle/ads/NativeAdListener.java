/*
 * Stand-in for the Vungle SDK's native ad listener (see VungleAds).
 */
package com.vungle.ads;

public interface NativeAdListener extends BaseAdListener {
}
