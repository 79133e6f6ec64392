/*
 * Initializes the AppLovin SDK for the mediation layer and keeps its settings in step with
 * privacy, debug and mute changes. initMain applies the privacy flags and gets the SDK instance.
 * It rejects a key in the instance that differs from appID, then configures the settings. Finally
 * it stores the instance in sdk and starts initialization with this adapter as the listener, so
 * onSdkInitialized reports onInitialized. If any ad unit ids are registered, it initializes
 * against the activity as the max provider with those ids; otherwise it uses the context as the
 * cas provider.
 */
package com.velvovik.adapters.applovin

import android.content.Context
import android.content.pm.PackageManager
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationPrivacy
import kotlin.reflect.KClass

internal abstract class AppLovinAdapter(net: String) : MediationAdapter(net),
    AppLovinSdk.SdkInitializationListener {

    override val requiredVersion: String
        get() = "12.6.0"

    override val verifyError: String?
        get() = when (appID.length) {
            0 -> "AppId is empty"
            86 -> null
            else -> "AppId is invalid"
        }

    override val adapterVersion: String
        get() = "12.6.0.0"

    override val networkClass: KClass<*>
        get() = AppLovinFullscreenActivity::class

    override fun getIntegrationError(context: Context): String? {
        try {
            val ctx = context.applicationContext
            val packageManager = ctx.packageManager
            val packageName = ctx.packageName
            val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            // A manifest SDK key is reported as an integration error. Any exception while reading
            // the manifest is only logged, and the method returns null.
            if (appInfo.metaData.containsKey("applovin.sdk.key"))
                return "The AppLovin SDK was integrated incorrectly." +
                        "\nPlease remove <meta-data> with 'applovin.sdk.key' name from the AndroidManifest.xml."
        } catch (e: Throwable) {
            warning(e.toString())
        }
        return null
    }

    override fun getVersionAndVerify(): String = AppLovinSdk.VERSION

    override fun onDebugModeChanged(value: Boolean) {
        // The guard is needed because sdk is lateinit and set only in initMain; initMain itself
        // reads the current debugMode and mutedAdSounds.
        if (::sdk.isInitialized) sdk.settings.setVerboseLogging(value)
    }

    override fun onMuteAdSoundsChanged(value: Boolean) {
        if (::sdk.isInitialized) sdk.settings.isMuted = value
    }

    /**
     * Assigned in initMain, before initialize is called, which applies the settings changed earlier.
     */
    lateinit var sdk: AppLovinSdk

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        // Each flag is forwarded only when the privacy settings give a non-null answer; otherwise
        // AppLovin's current value is left untouched.
        val ctx = contextService.context
        privacySettings.hasConsentGDPR("AppLovin")?.let { hasUserConsent ->
            AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, ctx)
        }
        privacySettings.isOutSaleCCPA("AppLovin")?.let { doNotSell ->
            AppLovinPrivacySettings.setDoNotSell(doNotSell, ctx)
        }
        privacySettings.isAppliesCOPPA("AppLovin")?.let { isAgeRestrictedUser ->
            AppLovinPrivacySettings.setIsAgeRestrictedUser(isAgeRestrictedUser, ctx)
        }
    }

    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration?) {
        onInitialized()
    }

    override fun initMain() {
        // Registered ad unit ids decide the mode: any id selects MAX mediation with the activity
        // as the context.
        val activate = getAdUnitIds().isNotEmpty()
        val context = if (activate) contextService.activity else contextService.context
        // Privacy is applied before the SDK instance is obtained and initialized.
        onUserPrivacyChanged(privacySettings)

        val sdk = AppLovinSdk.getInstance(context)
        // A null or empty key in the instance passes. A different non-empty key ends
        // initialization with an error, and sdk is not assigned.
        if (!sdk.sdkKey.isNullOrEmpty() && sdk.sdkKey != appID) {
            onInitialized("Invalid App Id in manifest")
            return
        }

        val settings = sdk.settings
        if (this.settings.debugMode)
            settings.setVerboseLogging(true)
        if (userID.isNotEmpty())
            settings.userIdentifier = userID
        settings.termsAndPrivacyPolicyFlowSettings.isEnabled = false
        settings.isMuted = this.settings.mutedAdSounds
        settings.setCreativeDebuggerEnabled(false)

        if (activate) {
            try {
                // A failure here is only logged, and initialization continues.
                sdk.disableMediationDebuggerAutoInit()
            } catch (e: Throwable) {
                warning(e.toString())
            }
        }
        // sdk is assigned before initialize, so from this point the debug and mute handlers can
        // reach the instance.
        this.sdk = sdk

        val configuration = AppLovinSdkInitializationConfiguration
            .builder(appID, context)
        // With ids ["a", "b"], the configuration uses provider max with those ids. With no ids, it
        // uses provider cas and the adapter's plugin version.
        if (activate) {
            configuration.setMediationProvider("max")
                .setAdUnitIds(getAdUnitIds())
        } else {
            configuration.setMediationProvider("cas")
                .setPluginVersion("12.6.0.0")
        }
        sdk.initialize(configuration.build(), this)
    }
}
