/*
 * Stand-in for the Yandex Mobile Ads SDK's initialization listener (see MobileAds).
 */
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
