/*
 * Pushes mediation settings into the Inneractive SDK's global manager. initialize sets the
 * mediation name and version, child-audience privacy, and age and gender targeting, then starts
 * the SDK with the adapter as listener. applyUserData sends the user ID and consent values, but
 * only once the SDK reports initialized, so it must come after initialize. Logging and mute
 * settings pass straight through.
 */
package com.velvovik.adapters.dtexchange

import android.util.Log
import com.velvovik.adapters.DTExchangeAdapter
import com.velvovik.mediation.MediationPrivacy
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveUserConfig

internal class SdkSettingsApplier : SdkSettings {

    override fun applyPrivacy(privacy: MediationPrivacy) {
        // The value is nullable, so null counts as not applying.
        if (privacy.isAppliesCOPPA("DTExchange") == true) {
            InneractiveAdManager.currentAudienceIsAChild()
        }
    }

    override fun setDebugLogging(value: Boolean) {
        // True selects DEBUG and false selects INFO.
        InneractiveAdManager.setLogLevel(if (value) Log.DEBUG else Log.INFO)
    }

    override fun initialize(adapter: DTExchangeAdapter) {
        InneractiveAdManager.setMediationName("CAS")
        InneractiveAdManager.setMediationVersion(CAS.getSDKVersion())

        applyPrivacy(adapter.privacySettings)
        val targeting: TargetingOptions = CAS.targetingOptions

        val inputParams = InneractiveUserConfig()
        // Age is set only when the SDK accepts it as valid.
        if (InneractiveUserConfig.ageIsValid(targeting.age)) inputParams.setAge(targeting.age)
        // Gender 0 is skipped. GENDER_MALE maps to MALE, and any other non-zero value maps to
        // FEMALE.
        if (targeting.gender != 0) {
            inputParams.setGender(if (targeting.gender == TargetingOptions.GENDER_MALE) InneractiveUserConfig.Gender.MALE else InneractiveUserConfig.Gender.FEMALE)
        }
        InneractiveAdManager.setUserParams(inputParams)
        InneractiveAdManager.initialize(adapter.contextService.context, adapter.appID, adapter)
    }

    override fun applyUserData(adapter: DTExchangeAdapter) {
        // Does nothing until initialize has completed in the SDK.
        if (!isInitialized()) return

        // An empty user ID is not sent.
        if (adapter.userID.isNotEmpty()) {
            InneractiveAdManager.setUserId(adapter.userID)
        }
        adapter.privacySettings.run {
            val consent = hasConsentGDPR("DTExchange")
            // The consent flag is sent only when a value is known and GDPR applies.
            if (consent != null && isAppliesGDPR) {
                InneractiveAdManager.setGdprConsent(consent)
            }
            // The consent string is sent only when non-null, while the US privacy string is passed
            // as is.
            getConsentString("DTExchange")?.let(InneractiveAdManager::setGdprConsentString)
            InneractiveAdManager.setUSPrivacyString(getUSPrivacy("DTExchange"))

            if (isAppliesCOPPA("DTExchange") == true) {
                InneractiveAdManager.currentAudienceAppliesToCoppa()
            }
        }
    }

    override fun isInitialized(): Boolean {
        return InneractiveAdManager.wasInitialized()
    }

    override fun setMuted(value: Boolean) {
        InneractiveAdManager.setMuteVideo(value)
    }
}
