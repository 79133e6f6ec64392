/*
 * Stand-in for the IronSource SDK's LevelPlay ad info (the SDK is not served here): who serves the
 * loaded ad and its revenue per impression in USD, null when unknown.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {

    private final String adUnit;
    private final String adNetwork;
    private final String instanceId;
    private final Double revenue;
    private final String precision;
    private final String encryptedCPM;

    public AdInfo(String adUnit, String adNetwork, String instanceId, Double revenue, String precision,
                  String encryptedCPM) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
        this.instanceId = instanceId;
        this.revenue = revenue;
        this.precision = precision;
        this.encryptedCPM = encryptedCPM;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return precision;
    }

    public String getEncryptedCPM() {
        return encryptedCPM;
    }
}
