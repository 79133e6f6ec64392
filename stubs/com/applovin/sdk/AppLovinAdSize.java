/*
 * Part of the AppLovin SDK stand-in (see AppLovinSdk).
 */
package com.applovin.sdk;

/**
 * The real class also has MREC, which this stub lacks.
 */
public final class AppLovinAdSize {

    public static final AppLovinAdSize BANNER = new AppLovinAdSize(320, 50);
    public static final AppLovinAdSize LEADER = new AppLovinAdSize(728, 90);
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize(-1, -1);

    final int width;
    final int height;

    private AppLovinAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
