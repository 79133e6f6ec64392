/*
 * Part of the AppLovin SDK stand-in (see AppLovinSdk): the stand-in's ads play no video, so it
 * tells this listener nothing.
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
}
