/*
 * Part of the AppLovin SDK stand-in (see AppLovinSdk): a loaded ad, of a zone or of a size.
 */
package com.applovin.sdk;

public final class AppLovinAd {

    final String zoneId;
    final AppLovinAdSize size;

    AppLovinAd(String zoneId, AppLovinAdSize size) {
        this.zoneId = zoneId;
        this.size = size;
    }
}
