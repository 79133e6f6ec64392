/*
 * Bridges DT Exchange into the mediation. initMain hands this adapter to the settings applier as
 * the SDK's init listener, and onSdkInitialized reports back once the SDK answers. The same
 * SdkSettings instance passes debug, mute, privacy and user data changes to the SDK. The agents
 * take spot ids read from the entry's settings, and interstitial and rewarded ads share the full
 * screen agent class.
 */
package com.velvovik.adapters

import com.cleversolutions.ads.AdSize
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.velvovik.adapters.dtexchange.BannerAgent
import com.velvovik.adapters.dtexchange.FullscreenAgent
import com.velvovik.adapters.dtexchange.SdkSettings
import com.velvovik.adapters.dtexchange.SdkSettingsApplier
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy

/**
 * DT Exchange: the SDK starts with the app id (the settings' "AppID"); the spot ids are the
 * settings "banner_SpotId", "inter_SpotId" and "reward_SpotId". Interstitial and rewarded ads are
 * both full screen agents.
 */
class DTExchangeAdapter : MediationAdapter("DTExchange"), InneractiveAdManager.OnInitializedListener {

    private val sdk: SdkSettings = SdkSettingsApplier()

    override fun initMain() = sdk.initialize(this)

    /**
     * User data is applied only after a successful start. The error name, or null when there is no
     * error, goes to onInitialized.
     */
    override fun onSdkInitialized(error: InneractiveErrorCode?) {
        if (error == null) sdk.applyUserData(this)
        onInitialized(error?.name)
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        BannerAgent(spotOf(info, 1, size), null)

    override fun initInterstitial(info: MediationInfo): MediationAgent = FullscreenAgent(spotOf(info, 2, null), null)

    override fun initRewarded(info: MediationInfo): MediationAgent = FullscreenAgent(spotOf(info, 4, null), null)

    override fun onDebugModeChanged(value: Boolean) = sdk.setDebugLogging(value)

    override fun onMuteAdSoundsChanged(value: Boolean) = sdk.setMuted(value)

    /**
     * User data is applied again after the privacy values on each privacy change.
     */
    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        sdk.applyPrivacy(privacy)
        sdk.applyUserData(this)
    }

    /**
     * A setting that the entry lacks gives an empty spot id.
     */
    private fun spotOf(info: MediationInfo, type: Int, size: AdSize?): String =
        info.readSettings().optString(info.key("SpotId", type, size, false, false).orEmpty())
}
