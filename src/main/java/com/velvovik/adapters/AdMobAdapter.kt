package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.velvovik.adapters.admob.AdMobAppOpenAd
import com.velvovik.adapters.admob.AdMobBannerAgent
import com.velvovik.adapters.admob.AdMobInterstitialAgent
import com.velvovik.adapters.admob.AdMobNativeBannerAgent
import com.velvovik.adapters.admob.AdMobRewardedAgent
import com.velvovik.mediation.AppOpenAdAdapter
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationInitListener
import kotlin.reflect.KClass

/**
 * The AdMob network, also the Google Ads adapter of the app open ad. The ad unit ids come from
 * the network entry's settings: "banner_AdUnit", "banner_native_AdUnit" (a native banner in place
 * of the banner), "inter_AdUnit" and "reward_AdUnit".
 */
class AdMobAdapter : MediationAdapter("AdMob") {

    override val networkClass: KClass<*>
        get() = MobileAds::class

    override fun initMain() {
        // Initialization counts as done once MobileAds calls back, whatever per-adapter status it
        // reports.
        MobileAds.initialize(contextService.context) { onInitialized() }
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        val nativeUnit = info.adUnit(9, size)
        // A non-empty native unit takes precedence; only otherwise is the plain banner unit read.
        return if (nativeUnit.isNotEmpty()) AdMobNativeBannerAgent(nativeUnit) else AdMobBannerAgent(info.adUnit(1, size))
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent = AdMobInterstitialAgent(info.adUnit(2, null))

    override fun initRewarded(info: MediationInfo): MediationAgent = AdMobRewardedAgent(info.adUnit(4, null))

    override fun initAppOpenAd(adUnitId: String, listener: MediationInitListener): AppOpenAdAdapter =
        AdMobAppOpenAd(adUnitId)

    /**
     * Formats 1, 2 and 4 match AdType.toFlag for banner, interstitial and rewarded. A missing key
     * or setting gives an empty id.
     */
    private fun MediationInfo.adUnit(format: Int, size: AdSize?): String =
        key("AdUnit", format, size, false, false)?.let { readSettings().optString(it) }.orEmpty()
}
