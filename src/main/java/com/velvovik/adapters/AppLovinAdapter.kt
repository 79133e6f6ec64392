package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.applovin.AppLovinBannerAgent
import com.velvovik.adapters.applovin.AppLovinInterstitialAgent
import com.velvovik.adapters.applovin.AppLovinRewardedAgent
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo

/**
 * The AppLovin network. The SDK key is the entry's "AppID"; the zone ids come from its settings
 * "banner_Zone", "inter_Zone" and "reward_Zone", and an absent zone loads the SDK's ad of the size.
 */
internal class AppLovinAdapter : com.velvovik.adapters.applovin.AppLovinAdapter("AppLovin") {

    /**
     * Every agent shares the sdk instance of the base class.
     */
    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        AppLovinBannerAgent(info.zone(1, size), sdk)

    override fun initInterstitial(info: MediationInfo): MediationAgent = AppLovinInterstitialAgent(info.zone(2, null), sdk)

    override fun initRewarded(info: MediationInfo): MediationAgent = AppLovinRewardedAgent(info.zone(4, null), sdk)

    /**
     * Formats 1, 2 and 4 match AdType.toFlag. A missing key or setting gives an empty zone, never
     * null.
     */
    private fun MediationInfo.zone(format: Int, size: AdSize?): String =
        key("Zone", format, size, false, false)?.let { readSettings().optString(it) }.orEmpty()
}
