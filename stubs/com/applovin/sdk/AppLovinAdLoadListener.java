/*
 * Part of the AppLovin SDK stand-in (see AppLovinSdk).
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
