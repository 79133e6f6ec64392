/*
 * Stand-in for the IronSource SDK's initialization listener (the SDK is not served here).
 */
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
