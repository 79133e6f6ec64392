/*
 * Part of the AppLovin SDK stand-in (see AppLovinSdk): what an initialization found; the
 * stand-in has nothing to report.
 */
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
