/*
 * Stand-in for the IronSource SDK's impression data (the SDK is not served here): the shown ad's
 * ad unit, network, instance and revenue in USD.
 */
package com.ironsource.mediationsdk.impressionData;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public class ImpressionData {

    private final AdInfo info;

    public ImpressionData(AdInfo info) {
        this.info = info;
    }

    public String getAdUnit() {
        return info.getAdUnit();
    }

    public String getAdNetwork() {
        return info.getAdNetwork();
    }

    public String getInstanceId() {
        return info.getInstanceId();
    }

    public Double getRevenue() {
        return info.getRevenue();
    }

    public String getPrecision() {
        return info.getPrecision();
    }
}
