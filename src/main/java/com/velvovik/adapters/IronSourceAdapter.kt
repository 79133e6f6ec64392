/*
 * Starts IronSource with the app key and makes demand-only agents for the waterfall, each from its
 * format's "Id" setting. initBidding reads the "Bid" setting instead and gives a bidding unit only
 * when one is set. Both paths read ids through readId, so a missing key or setting gives an empty
 * string. supportBidding reports the mask bits 1, 2 and 4, the same values that initBanner,
 * initInterstitial and initRewarded pass as their formats.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.velvovik.adapters.ironsource.DemandOnlyBannerAdapter
import com.velvovik.adapters.ironsource.DemandOnlyInterstitialAdapter
import com.velvovik.adapters.ironsource.DemandOnlyRewardedAdapter
import com.velvovik.adapters.ironsource.IronSourceBiddingUnit
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit

/**
 * IronSource: the demand-only instances of the settings ("banner_Id", "inter_Id", "reward_Id")
 * in the waterfall, and LevelPlay bidding for a format whose settings name its ad unit
 * ("banner_Bid", "inter_Bid", "reward_Bid"). "AppID" is the app key.
 */
class IronSourceAdapter : MediationAdapter("IronSource") {

    override val networkClass
        get() = IronSource::class

    override fun initMain() {
        // The listener reports plain success whenever IronSource calls it back.
        IronSource.init(contextService.context, appID, InitializationListener { onInitialized() })
    }

    override fun supportBidding(): Int = 1 or 2 or 4

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        DemandOnlyBannerAdapter.createAgent(readId(info, "Id", 1, size))

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        DemandOnlyInterstitialAdapter.createAgent(readId(info, "Id", 2, null))

    override fun initRewarded(info: MediationInfo): MediationAgent =
        DemandOnlyRewardedAdapter.createAgent(readId(info, "Id", 4, null))

    /**
     * Gives no unit when the id is empty or the type has bit 8 set. For example, type 10 has bit 8
     * set and so yields null even when its id is present.
     */
    override fun initBidding(type: Int, info: MediationInfo, size: AdSize?): BiddingUnit? {
        val id = readId(info, "Bid", type, size)
        return if (id.isEmpty() || (type and 8) != 0) null else IronSourceBiddingUnit(type, info, id)
    }

    /**
     * key may give null, which becomes an empty id without reading the settings.
     */
    private fun readId(info: MediationInfo, name: String, type: Int, size: AdSize?): String =
        info.key(name, type, size, false, false)?.let { info.readSettings().optString(it) }.orEmpty()
}
