/*
 * Connects the Unity Ads network to the mediation layer. `initMain` first writes the current
 * privacy choices into Unity metadata and then starts the SDK with this adapter as the listener,
 * so both outcomes reach `onInitialized`. Banner and interstitial agents are built from placement
 * ids that `placement` reads out of the entry's settings.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData
import com.velvovik.adapters.unity.UBannerAgent
import com.velvovik.adapters.unity.UInterstitialAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import kotlin.reflect.KClass

/**
 * Metadata keys and values written by `onUserPrivacyChanged`; the last four give the audience mode
 * and its possible values.
 */
private const val CONSENT_GDPR = "gdpr.consent"

private const val CONSENT_CCPA = "privacy.consent"

private const val CONSENT_COPPA = "user.nonbehavioral"

private const val CONSENT_PIPL = "pipl.consent"

private const val AUDIENCE_MIXED = "mixed"

private const val AUDIENCE_ADULT = "none"

private const val AUDIENCE_CHILDREN = "app"

private const val AUDIENCE_MODE = "mode"

/**
 * The Unity Ads network. The game id is the entry's "AppID"; the placement ids come from its
 * settings "banner_Placement" and "inter_Placement".
 */
class UnityAdapter : MediationAdapter("Unity"), IUnityAdsInitializationListener {

    /**
     * Unity Ads class that stands for this network.
     */
    override val networkClass: KClass<*>
        get() = UnityAds::class

    /**
     * Privacy metadata is committed before `initialize` runs, so the SDK starts with it; the
     * `false` argument turns test mode off.
     */
    override fun initMain() {
        onUserPrivacyChanged(privacySettings)
        UnityAds.initialize(contextService.context, appID, false, this)
    }

    override fun onInitializationComplete() {
        onInitialized()
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
        // Prefers the SDK's message; if both are null the reason becomes the string "null".
        onInitialized(message ?: error.toString())
    }

    /**
     * Only the choices the user made are written; an unknown audience is a mixed one.
     */
    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        val data = MetaData(contextService.context)
        privacy.hasConsentGDPR(net)?.let { data.set(CONSENT_GDPR, it) }
        // The stored value is inverted: a user who opted out of sale (true) is written as consent
        // false.
        privacy.isOutSaleCCPA(net)?.let { data.set(CONSENT_CCPA, !it) }
        val children = privacy.isAppliesCOPPA(net)
        children?.let { data.set(CONSENT_COPPA, it) }
        // For example, `isAppliesCOPPA` true writes mode "app" as well as the non-behavioral flag
        // true.
        data.set(AUDIENCE_MODE, when (children) {
            true -> AUDIENCE_CHILDREN
            false -> AUDIENCE_ADULT
            null -> AUDIENCE_MIXED
        })
        // None of the values set above take effect until this commit.
        data.commit()
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        UBannerAgent(info.placement(1, size))

    override fun initInterstitial(info: MediationInfo): MediationAgent = UInterstitialAgent(info.placement(2, null))

    /**
     * If `key` returns null, the result is an empty placement id.
     */
    private fun MediationInfo.placement(format: Int, size: AdSize?): String =
        key("Placement", format, size, false, false)?.let { readSettings().optString(it) }.orEmpty()
}
