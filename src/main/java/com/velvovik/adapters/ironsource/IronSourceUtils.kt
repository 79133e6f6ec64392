/*
 * Translates IronSource LevelPlay SDK values into the mediation layer's values and forwards
 * impression and load-error callbacks to a MediationAgent. reportImpression leans on toNetworkName
 * and toPrecisionCode to fill in the agent's network and revenue precision. reportLoadError sorts
 * SDK error codes into groups, each sent to one onAdFailedToLoad overload. The only state is
 * sharedAgent, a single banner-agent slot read and written through its internal accessors.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationUnit
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.ISContainerParams
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.Locale

object IronSourceUtils {

    private var sharedAgent: LevelPlayBannerAgent? = null

    /**
     * The name is lowercased with the English locale, so the result does not change with the
     * device locale. For example, "UnityAds" becomes "unityads" and maps to "Unity", and any name
     * not listed falls back to "IronSource".
     */
    fun toNetworkName(nameInLP: String): String {
        return when (nameInLP.lowercase(Locale.ENGLISH)) {
            "admob" -> "AdMob"
            "unityads" -> "Unity"
            "ironsource" -> "IronSource"
            "facebook" -> "Facebook"
            "fyber" -> "DTExchange"
            "hyprmx" -> "HyprMX"
            "smaato" -> "Smaato"
            "vungle" -> "Vungle"
            else -> "IronSource"
        }
    }

    /**
     * Only the exact values 1, 2, 4 and 8 map to a unit. Any other value, such as 3, throws
     * NotImplementedError.
     */
    fun toAdUnit(adType: Int): IronSource.AD_UNIT = when (adType) {
        1 -> IronSource.AD_UNIT.BANNER
        2 -> IronSource.AD_UNIT.INTERSTITIAL
        4 -> IronSource.AD_UNIT.REWARDED_VIDEO
        8 -> IronSource.AD_UNIT.NATIVE_AD
        else -> throw NotImplementedError()
    }

    internal fun getSharedAgent() = sharedAgent

    /**
     * Passing null clears the slot, and getSharedAgent then returns null.
     */
    internal fun setSharedAgent(agent: LevelPlayBannerAgent?) {
        sharedAgent = agent
    }

    /**
     * The preset comes from sizeId: 1 gives LARGE, 2 gives RECTANGLE and anything else gives
     * BANNER.
     */
    fun toBannerSize(agent: MediationBannerAgent): ISBannerSize {
        val size = when (agent.sizeId) {
            1 -> ISBannerSize.LARGE
            2 -> ISBannerSize.RECTANGLE
            else -> ISBannerSize.BANNER
        }
        // Adaptive sizes take their container from the agent's own width and height. Fixed sizes
        // reuse the preset's own dimensions.
        if (agent.size.isAdaptive) {
            size.setAdaptive(true)
            size.setContainerParams(ISContainerParams(agent.size.width, agent.size.height))
        } else {
            size.setAdaptive(false)
            size.setContainerParams(ISContainerParams(size.width, size.height))
        }
        return size
    }

    fun reportImpression(agent: MediationAgent, impression: ImpressionData) {
        // A null adUnit also returns here, because null != true. For example, if the agent's type
        // name lowercases to "banner", an impression whose adUnit is "rewarded_video" is ignored.
        if (impression.adUnit?.startsWith(agent.adType.name.lowercase()) != true) return
        if (agent is AdInfoHolder) {
            agent.setNetwork(toNetworkName(impression.adNetwork ?: ""))
            agent.setIdentifier(impression.instanceId)
        }
        // Missing revenue is reported as 0.0 rather than skipped.
        val revenue = impression.revenue ?: 0.0
        val precisionCode = toPrecisionCode(impression.precision)
        agent.onAdRevenuePaid(revenue, precisionCode)
    }

    fun reportLoadError(agent: MediationAgent, error: IronSourceError?) {
        val code = error?.errorCode
        // A null error and an error without a code are handled alike, with a fixed message and
        // code 0.
        if (error == null || code == null) {
            agent.onAdFailedToLoad("Null error", 0)
            return
        }
        // Each group of codes goes to a fixed overload. Codes not listed keep both the SDK message
        // and the numeric code in the text, and pass 0.
        when (code) {
            509, 1024, 1035, 606, 1058, 1158, 621, 3306 ->
                agent.onAdFailedToLoad(3)
            510 ->
                agent.onAdFailedToLoad(error.errorMessage, 3)
            520 ->
                agent.onAdFailedToLoad(2)
            524, 526 ->
                agent.onAdFailedToLoad(1004)
            604 ->
                agent.onAdFailedToLoad("Frequency capped", 0, MediationUnit.ERROR_DELAY)
            1057 ->
                agent.onAdFailedToLoad("Expired ads", 1001, 0)
            508, 600, 601, 602, 603, 607, 1010 ->
                agent.onAdFailedToLoad("Not initialized", 0, MediationUnit.ERROR_DELAY)
            501, 502, 505, 506, 615, 616, 1020, 1021, 1029, 1031 ->
                agent.onAdFailedToLoad(error.errorMessage, 6)
            else ->
                agent.onAdFailedToLoad("${error.errorMessage} Code: ${error.errorCode}", 0)
        }
    }

    /**
     * The match is exact and case-sensitive, so only "BID" gives 1 and "bid" or any other text
     * gives 0.
     */
    fun toPrecisionCode(precisionInLP: String) =
        if (precisionInLP == "BID") 1 else 0
}
