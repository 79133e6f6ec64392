/*
 * Part of the AppLovin SDK stand-in (see AppLovinSdk).
 */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
