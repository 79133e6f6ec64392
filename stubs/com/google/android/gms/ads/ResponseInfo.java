/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): each filled load gets its own response id.
 */
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {

    private final String responseId = UUID.randomUUID().toString();

    public String getResponseId() {
        return responseId;
    }
}
