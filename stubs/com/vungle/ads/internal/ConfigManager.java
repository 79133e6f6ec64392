/*
 * Stand-in for the Vungle SDK's placement configuration (see com.vungle.ads.VungleAds): the
 * placements that ads were loaded for, with their format and whether they are bidding ones. An
 * unknown placement gives null.
 */
package com.vungle.ads.internal;

import java.util.concurrent.ConcurrentHashMap;

public final class ConfigManager {

    private static final ConcurrentHashMap<String, Placement> placements = new ConcurrentHashMap<>();

    private ConfigManager() {
    }

    public static Placement getPlacement(String placementId) {
        return placements.get(placementId);
    }

    public static void register(String placementId, String format, boolean headerBidding) {
        placements.put(placementId, new Placement(format, headerBidding));
    }

    public static class Placement {
        private final String format;
        private final boolean headerBidding;

        Placement(String format, boolean headerBidding) {
            this.format = format;
            this.headerBidding = headerBidding;
        }

        public boolean isInterstitial() {
            return format.equals("interstitial");
        }

        public boolean isRewardedVideo() {
            return format.equals("rewarded");
        }

        public boolean isBanner() {
            return format.equals("banner");
        }

        public boolean isMREC() {
            return format.equals("mrec");
        }

        public boolean isNative() {
            return format.equals("native");
        }

        public boolean getHeaderBidding() {
            return headerBidding;
        }
    }
}
