/*
 * Stand-in for Chartboost's DismissibleAdCallback: a full screen ad's events, with its dismissal.
 */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.DismissEvent;

public interface DismissibleAdCallback extends AdCallback {
    void onAdDismiss(DismissEvent event);
}
