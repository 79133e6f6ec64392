/*
 * Part of the AppLovin SDK stand-in (see AppLovinSdk).
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
