/*
 * Stand-in for the Tenjin SDK, which is not served here: only what the SDK's TenjinAnalytics reaches
 * by reflection. It keeps the ad impressions it is given, and refuses one without the network,
 * the ad unit or a non-negative revenue.
 */
package com.tenjin.android;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TenjinSDK {

    private static TenjinSDK tenjinSDK;

    private final String apiKey;
    public final List<JSONObject> impressions = new ArrayList<>();

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) throw new IllegalArgumentException("Tenjin API key is empty");
        if (tenjinSDK == null || !apiKey.equals(tenjinSDK.apiKey)) tenjinSDK = new TenjinSDK(apiKey);
        return tenjinSDK;
    }

    /**
     * Custom events are dropped here; the Tenjin SDK sends them on.
     */
    public void eventWithNameAndValue(String name, String value) {
    }

    public void eventAdImpressionCAS(JSONObject json) {
        if (json.optString("network_name").isEmpty() || json.optString("ad_unit_id").isEmpty()
                || json.optDouble("revenue", -1) < 0) {
            throw new IllegalArgumentException("Invalid ad impression: " + json);
        }
        impressions.add(json);
    }
}
