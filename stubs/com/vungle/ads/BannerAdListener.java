/*
 * Stand-in for the Vungle SDK's banner ad listener (see VungleAds).
 */
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
