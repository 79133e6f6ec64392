/*
 * Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): the SDK's table of
 * internal properties, field "d", which the adapter reads by reflection to turn one of them off.
 */
package com.applovin.impl;

import java.util.HashMap;
import java.util.Map;

public final class uj {

    private static final Map<String, Object> d = new HashMap<>();

    static {
        d.put("auto_init_mediation_debugger", new uj());
    }

    private uj() {
    }
}
