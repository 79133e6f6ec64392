package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.exchange.bridge.ExchangeBiddingUnit
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit

/**
 * The Exchange bridge: its ads come only through bidding, by the placement ids of the settings
 * "banner_PlacementId", "inter_PlacementId" and "reward_PlacementId".
 */
class DSPExchangeAdapter : MediationAdapter("DSPExchange") {

    /**
     * Banner, interstitial and rewarded bits of AdType.toFlag, 7 in all.
     */
    override fun supportBidding(): Int = 1 or 2 or 4

    /**
     * Any other type, including combined flags, gets null.
     */
    override fun initBidding(type: Int, info: MediationInfo, size: AdSize?): BiddingUnit? =
        if (type == 1 || type == 2 || type == 4)
            ExchangeBiddingUnit(type, info, info.readSettings().optString(info.key("PlacementId", type, size, false, false).orEmpty()))
        else null
}
