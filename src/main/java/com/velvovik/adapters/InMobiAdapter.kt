package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.inmobi.sdk.InMobiSdk
import com.velvovik.adapters.inmobi.InMobiBannerAgent
import com.velvovik.adapters.inmobi.InMobiBiddingUnit
import com.velvovik.adapters.inmobi.InMobiInterstitialAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit

/**
 * InMobi: the SDK starts with the account id (the settings' "AppID"); the placement ids are the
 * settings "banner_PlacementId" and "inter_PlacementId". With "bidding": true the placements bid
 * instead of taking a place in the waterfall.
 */
class InMobiAdapter : MediationAdapter("InMobi") {

    override fun initMain() {
        // A null error passes null, which reports success.
        InMobiSdk.init(contextService.context, appID) { error -> onInitialized(error?.message) }
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        InMobiBannerAgent(placementOf(info, 1, size), null)

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        InMobiInterstitialAgent(placementOf(info, 2, null), null)

    /**
     * Banner and interstitial bits only, so rewarded never bids here.
     */
    override fun supportBidding(): Int = 1 or 2

    override fun initBidding(type: Int, info: MediationInfo, size: AdSize?): BiddingUnit? =
        if ((type == 1 || type == 2) && info.readSettings().optBoolean("bidding"))
            InMobiBiddingUnit(type, info, placementOf(info, type, size))
        else null

    /**
     * Placement ids are numbers; optLong gives 0 when the setting is missing or not numeric.
     */
    private fun placementOf(info: MediationInfo, type: Int, size: AdSize?): Long =
        info.readSettings().optLong(info.key("PlacementId", type, size, false, false).orEmpty())
}
