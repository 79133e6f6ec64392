/*
 * Starts Mintegral from initMain with the app id and the app key read from the settings found for
 * net, and reports either success or the failure message. initBanner picks a native banner agent
 * when the settings hold the UnitID key for format 9, and otherwise a standard banner of the
 * requested width and height. Every agent takes an MBridgeIds that ids builds from the format's
 * PlacementID and UnitID settings.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.mbridge.msdk.MBridgeSDK
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBridgeIds
import com.velvovik.adapters.mintegral.MintegralBannerAgent
import com.velvovik.adapters.mintegral.MintegralInterstitialAgent
import com.velvovik.adapters.mintegral.MintegralNativeBannerAgent
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo

/**
 * Mintegral: starts the SDK with the entry's "AppID" and "AppKey" and makes its banner, native
 * banner and interstitial agents. A format's ids are "<format>_PlacementID" and "<format>_UnitID"
 * in the entry's settings; an entry with "banner_native_UnitID" gets native banners.
 */
class MintegralAdapter : MediationAdapter("Mintegral") {

    override fun initMain() {
        val appKey = SdkServices.adapters.findSettings(net).readSettings().optString("AppKey")
        MBridgeSDK.init(contextService.context, appID, appKey, object : MBridgeSDK.InitListener {
            override fun onInitSuccess() = onInitialized()

            // A null failure message is replaced with a fixed text, so onInitialized gets a reason
            // on every failure.
            override fun onInitFail(errorMsg: String?) = onInitialized(errorMsg ?: "Init failed")
        })
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        if (info.readSettings().has(info.key("UnitID", 9, size, false, false))) {
            return MintegralNativeBannerAgent(ids(info, 9, size))
        }
        // The BannerSize copies the requested dp size; for example, a 320x50 AdSize gives a
        // BannerSize of 320 by 50.
        return MintegralBannerAgent(ids(info, 1, size), BannerSize(size.width, size.height))
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        MintegralInterstitialAgent(ids(info, 2, null))

    /**
     * Missing settings give empty ids, and the third MBridgeIds argument is left null.
     */
    private fun ids(info: MediationInfo, type: Int, size: AdSize?): MBridgeIds {
        val settings = info.readSettings()
        return MBridgeIds(
            settings.optString(info.key("PlacementID", type, size, false, false).orEmpty()),
            settings.optString(info.key("UnitID", type, size, false, false).orEmpty()),
            null
        )
    }
}
