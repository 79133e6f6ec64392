/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): the value of a paid event.
 */
package com.google.android.gms.ads;

public final class AdValue {

    /**
     * This stub lacks Google's PUBLISHER_PROVIDED, value 2.
     */
    public interface PrecisionType {
        int UNKNOWN = 0;
        int ESTIMATED = 1;
        int PRECISE = 3;
    }

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
