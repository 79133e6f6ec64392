/*
 * Plugs the Yandex Mobile Ads SDK into mediation. initMain starts the SDK and reports readiness
 * through onInitialized, and each init method reads an ad unit id from the network's settings and
 * wraps it in the matching agent. readId asks MediationInfo for the settings key of a format bit
 * and size, then reads that key's text, giving an empty string when there is no key or no value.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.velvovik.adapters.yandex.YandexBannerAgent
import com.velvovik.adapters.yandex.YandexInterstitialAgent
import com.velvovik.adapters.yandex.YandexNativeBannerAgent
import com.velvovik.adapters.yandex.YandexRewardedAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.yandex.mobile.ads.common.MobileAds

/**
 * Yandex: the ad units of the settings, "banner_Id", "inter_Id", "reward_Id"; a banner is native
 * when the settings name "banner_native_Id".
 */
class YandexAdapter : MediationAdapter("Yandex") {

    override val networkClass
        get() = MobileAds::class

    override fun initMain() {
        MobileAds.initialize(contextService.context) { onInitialized() }
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Format 9, the native banner, is tried first; when its id is empty the plain banner of
        // format 1 is used instead.
        val native = readId(info, 9, size)
        return if (native.isNotEmpty()) YandexNativeBannerAgent(native)
        else YandexBannerAgent(readId(info, 1, size))
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        YandexInterstitialAgent(readId(info, 2, null))

    override fun initRewarded(info: MediationInfo): MediationAgent =
        YandexRewardedAgent(readId(info, 4, null))

    private fun readId(info: MediationInfo, type: Int, size: AdSize?): String =
        info.key("Id", type, size, false, false)?.let { info.readSettings().optString(it) }.orEmpty()
}
