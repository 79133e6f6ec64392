/*
 * A MediationUnit for the given network settings that fixes its cpm and status code 1, never
 * reports a cached ad and never allows a request.
 */
package com.velvovik.internal.mediation

import com.velvovik.mediation.MediationUnit

internal class WaterfallEntry(
    info: NetworkSettings,
    cpm: Double
) : MediationUnit("", info) {

    init {
        setStatusCode(1)
        this.cpm = cpm
    }

    override fun isAdCached(): Boolean = false

    override fun isRequestAllowed(): Boolean = false
}
