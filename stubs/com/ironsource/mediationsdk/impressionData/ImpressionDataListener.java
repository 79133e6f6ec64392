/*
 * Stand-in for the IronSource SDK's impression listener (the SDK is not served here).
 */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData data);
}
