package com.velvovik.adapters

import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.pangle.PangleBannerAgent
import com.velvovik.adapters.pangle.PangleRewardedAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo

/**
 * Pangle: starts the SDK with the entry's "AppID" and makes its banner (a native ad in a banner
 * view) and rewarded agents, whose slot ids are "banner_SlotID" and "reward_SlotID" in the entry's
 * settings.
 */
class PangleAdapter : MediationAdapter("Pangle") {

    override fun initMain() {
        PAGSdk.init(contextService.context, appID, object : PAGSdk.PAGInitCallback {
            override fun success() = onInitialized()

            // Both parts go into the failure text. A null message prints as "null", e.g. "null
            // Code: 40000".
            override fun fail(code: Int, message: String?) = onInitialized("$message Code: $code")
        })
    }

    /**
     * Type 1 selects "banner_SlotID".
     */
    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        PangleBannerAgent(slotId(info, 1, size))

    /**
     * Type 4 selects "reward_SlotID".
     */
    override fun initRewarded(info: MediationInfo): MediationAgent =
        PangleRewardedAgent(slotId(info, 4, null))

    /**
     * The type picks the format prefix of "SlotID"; the size goes to key as well.
     */
    private fun slotId(info: MediationInfo, type: Int, size: AdSize?): String =
        info.readSettings().optString(info.key("SlotID", type, size, false, false).orEmpty())
}
