/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): a request's targeting, which the
 * stand-in's plain ads do not use.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdRequest {

    protected final Map<Class<?>, Bundle> extras = new HashMap<>();
    protected final Set<String> keywords = new HashSet<>();
    protected String contentUrl;
    protected int httpTimeoutMillis;
}
