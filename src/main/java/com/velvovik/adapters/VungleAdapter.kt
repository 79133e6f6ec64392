package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.vungle.VungleBannerAgent
import com.velvovik.adapters.vungle.VungleBaseAgent
import com.velvovik.adapters.vungle.VungleBiddingUnit
import com.velvovik.adapters.vungle.VungleNativeAgent
import com.velvovik.adapters.vungle.VungleRewardedAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BiddingUnit
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

/**
 * Vungle: the placements of the settings in the waterfall ("banner_Id", "inter_Id", "reward_Id";
 * a banner is native when the settings name "banner_native_Id"), and bidding for a format whose
 * settings name its bidding placement ("banner_Bid", "inter_Bid", "reward_Bid") with the
 * "PublisherId" and "EndPointId" of the bid endpoint. "AppID" is the app id.
 */
class VungleAdapter : MediationAdapter("Vungle") {

    override val networkClass
        get() = VungleAds::class

    override fun initMain() {
        VungleAds.init(contextService.context, appID, object : InitializationListener {
            override fun onSuccess() = onInitialized()

            override fun onError(error: VungleError) = onInitialized(error.errorMessage)
        })
    }

    /**
     * Bidding is offered for banner, interstitial and rewarded: flags 1, 2 and 4 combine to 7.
     */
    override fun supportBidding(): Int = 1 or 2 or 4

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // The native placement is looked up first, so any non-empty "banner_native_Id" wins over
        // "banner_Id".
        val native = readId(info, "Id", 9, size)
        return if (native.isNotEmpty()) VungleNativeAgent(native, "")
        else VungleBannerAgent(readId(info, "Id", 1, size), "")
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        VungleBaseAgent(readId(info, "Id", 2, null), null)

    override fun initRewarded(info: MediationInfo): MediationAgent =
        VungleRewardedAgent(readId(info, "Id", 4, null), null)

    override fun initBidding(type: Int, info: MediationInfo, size: AdSize?): BiddingUnit? {
        val id = readId(info, "Bid", type, size)
        // No bid unit without a bidding placement, and none for a type with flag 8. A native
        // banner (type 9) therefore never bids, even when its settings name a placement.
        if (id.isEmpty() || (type and 8) != 0) return null
        val settings = info.readSettings()
        // A missing "PublisherId" or "EndPointId" is passed as an empty string.
        return VungleBiddingUnit(type, info, id, appID, settings.optString("PublisherId"),
            settings.optString("EndPointId"))
    }

    /**
     * When key gives no name the id is empty, which the callers read as "not configured".
     */
    private fun readId(info: MediationInfo, name: String, type: Int, size: AdSize?): String =
        info.key(name, type, size, false, false)?.let { info.readSettings().optString(it) }.orEmpty()
}
