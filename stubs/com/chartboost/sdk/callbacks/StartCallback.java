/*
 * Stand-in for Chartboost's StartCallback: null when the SDK started.
 */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

public interface StartCallback {
    void onStartCompleted(StartError error);
}
