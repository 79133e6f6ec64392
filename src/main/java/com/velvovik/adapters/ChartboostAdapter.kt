/*
 * Starts Chartboost from initMain and builds one agent per format. Each agent reads its location
 * from the entry's settings and shares one Mediation object built from CAS.getSDKVersion().
 * initMain reads the signature from the settings found for net and then reports to onInitialized
 * from the start callback.
 */
package com.velvovik.adapters

import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.Mediation
import com.chartboost.sdk.callbacks.StartCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.velvovik.adapters.chartboost.BannerAgent
import com.velvovik.adapters.chartboost.InterstitialAgent
import com.velvovik.adapters.chartboost.RewardedAgent
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo

/**
 * Chartboost: starts the SDK with the entry's "AppID" and "AppSignature" and makes its banner,
 * interstitial and rewarded agents, whose locations are "banner_Location", "inter_Location" and
 * "reward_Location" in the entry's settings.
 */
class ChartboostAdapter : MediationAdapter("Chartboost") {

    /**
     * Built once per adapter and handed to every agent.
     */
    private val mediation = Mediation("CAS", CAS.getSDKVersion(), CAS.getSDKVersion())

    override fun initMain() {
        val signature = SdkServices.adapters.findSettings(net).readSettings().optString("AppSignature")
        // A null error means success; any other error is passed on as its string.
        Chartboost.startWithAppId(contextService.context, appID, signature, StartCallback { error ->
            if (error == null) onInitialized() else onInitialized(error.toString())
        })
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        BannerAgent(location(info, 1, size), mediation)

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        InterstitialAgent(location(info, 2, null), mediation)

    override fun initRewarded(info: MediationInfo): MediationAgent =
        RewardedAgent(location(info, 4, null), mediation)

    /**
     * The key depends on the format and size. A setting that the entry lacks gives an empty
     * location.
     */
    private fun location(info: MediationInfo, type: Int, size: AdSize?): String =
        info.readSettings().optString(info.key("Location", type, size, false, false).orEmpty())
}
