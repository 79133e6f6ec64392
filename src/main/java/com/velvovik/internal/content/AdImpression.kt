/*
 * Turns an ad's impression data into a fixed AdStatusHandler snapshot. Per-impression revenue is
 * converted with the current currency rate and rounded once, at construction. Impression depth,
 * lifetime revenue and adapter version are read live from SdkServices on every access. The
 * secondary constructors feed the primary one from another AdStatusHandler or from a
 * MediationAgent, dividing a CPM by 1000 to get per-impression revenue.
 */
package com.velvovik.internal.content

import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import kotlin.math.round

internal class AdImpression(
    override val adType: AdType,
    networkName: String,
    override val identifier: String,
    override val creativeIdentifier: String?,
    override val priceAccuracy: Int,
    revenue: Double,
) : AdStatusHandler {

    /**
     * A priceAccuracy of 2 forces zero revenue. Example: revenue 0.0025 at rate 1.1 gives 0.00275
     * × 1e6 = 2750, which is rounded and divided back to 0.00275.
     */
    private val revenue: Double = if (priceAccuracy == 2) 0.0 else {
        // Round to 6 decimal places
        round(revenue * SdkServices.currencyRates().rate() * 1e6) / 1e6
    }

    /**
     * A network with the checked name whose identifier begins with '/' is reported as DSPExchange.
     * Every other name passes through unchanged.
     */
    override val network: String = if (networkName == "AdMob" && identifier.startsWith('/')) {
        "DSPExchange"
    } else {
        networkName
    }

    override val status: String
        get() = ""

    override val error: String
        get() = ""

    /**
     * Example: a cpm of 2.5 becomes a revenue of 0.0025, keeping the handler's own accuracy.
     */
    constructor(ad: AdStatusHandler) : this(ad, ad.cpm / 1000.0, ad.priceAccuracy)

    constructor(agent: MediationAgent) : this(
        agent.adType, agent.network, agent.networkInfo.identifier, agent.creativeIdentifier,
        agent.priceAccuracy, agent.cpm / 1000.0
    )

    constructor(ad: AdStatusHandler, revenue: Double, priceAccuracy: Int) :
            this(ad.adType, ad.network, ad.identifier, ad.creativeIdentifier,
                priceAccuracy,
                revenue
            )

    /**
     * Because this multiplies the converted, rounded revenue, cpm can differ from the source CPM
     * whenever the rate is not 1.
     */
    override val cpm: Double
        get() = revenue * 1000.0

    override val impressionDepth: Int
        get() = SdkServices.impressionDepth

    override val lifetimeRevenue: Double
        get() = SdkServices.lifetimeRevenue / 1e6

    override val versionInfo: String
        get() = try {
            // A missing adapter, or any throw during lookup or verification, yields an empty
            // string.
            SdkServices.adapters.findAdapter(network)?.getVersionAndVerify() ?: ""
        } catch (e: Throwable) {
            ""
        }

    override val isAdCached: Boolean
        get() = true

    override fun toggleIgnoreMode() {
    }
}
