/*
 * Implements the SDK's ad settings: it keeps interval and loading-mode values locally and passes
 * debug, mute and consent values into the shared SdkServices state. applyRemoteSettings overwrites
 * the three intervals and sets lock bits in remoteLockFlags. After that, the app-side setters for
 * those intervals only log. Unset values are held as -1 so each getter can return a default
 * instead. Consent setters accept only 0 to 2, and GDPR and CCPA values are also persisted through
 * ConsentSettings.save. Vendor and additional consent lookups read strings from the default shared
 * preferences, which are reused through a weak reference in PrefsCache.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import com.velvovik.internal.Loggable
import com.velvovik.internal.ErrorLog
import com.velvovik.internal.RemoteData
import com.velvovik.internal.bidding.BiddingLog
import com.velvovik.internal.consent.ConsentLog
import com.velvovik.internal.consent.PrefsCache
import com.velvovik.internal.content.ContentSettings
import com.velvovik.internal.services.ConsentSettings
import com.velvovik.internal.services.SdkServices
import com.cleversolutions.ads.AdsSettings
import java.lang.ref.WeakReference

internal class AdsSettingsImpl : AdsSettings, Loggable {
    /**
     * Bit set of the LOCK_* flags. Bits are only added, in applyRemoteSettings, and never cleared
     * here, so a locked interval stays locked for the life of this instance.
     */
    private var remoteLockFlags = 0

    /**
     * -1 means neither the app nor remote settings supplied a value. The getters then fall back to
     * 30 for banner refresh, 0 for the two other intervals and 2 for loading mode.
     */
    private var bannerRefreshSec = -1
    private var interstitialSec = -1
    private var trialFreeSec = -1
    private var loadMode = -1

    private var mutedSounds = false

    override var testDeviceIDs: Set<String>
        get() = testDevices
        set(value) {
            // Checks bit 1 of SdkServices.initFlags. When it is set, the new set is dropped and
            // only an error is logged, so IDs must be assigned before that bit is raised.
            if ((SdkServices.initFlags and 1) == 1) {
                Log.println(Log.ERROR, "", "AdsSettings: Test device IDs cannot be applied after initialization MediationManager!")
            } else {
                testDevices = value
            }
        }
    /**
     * Starts empty and is only ever replaced as a whole by the setter, never mutated here.
     */
    private var testDevices: Set<String> = HashSet()

    override var debugMode: Boolean
        get() = SdkServices.isDebugMode
        set(enable) {
            SdkServices.setDebugMode(enable)
            // Checked after the change, so turning debug mode off produces no message.
            if (SdkServices.isDebugMode) {
                Log.println(Log.DEBUG, "", "AdsSettings: Debug Verbose logs = $enable")
            }
        }

    override var mutedAdSounds: Boolean
        get() = mutedSounds
        set(value) {
            // Equal values are ignored, so the adapter registry only hears about real changes.
            if (mutedSounds != value) {
                mutedSounds = value
                SdkServices.adapterRegistry.setMuted(value)
                if (SdkServices.isDebugMode) {
                    ConsentLog.log("AdsSettings", ": ", "Mute = $value", Log.DEBUG, "")
                }
            }
        }

    override var interstitialInterval: Int
        get() = if (interstitialSec < 0) 0 else interstitialSec
        set(value) {
            // A value applied by remote settings wins: with the lock bit set, the app value is
            // discarded, but the log still shows the value that was kept. Zero and negative inputs
            // are stored as 0, for example -5 becomes 0.
            val locked = (remoteLockFlags and LOCK_INTERVAL) == LOCK_INTERVAL
            if (!locked) {
                interstitialSec = if (value <= 0) 0 else value
            }
            if (SdkServices.isDebugMode) {
                ConsentLog.log("AdsSettings", ": ", "Interstitial interval = $interstitialSec (remote lock $locked)", Log.DEBUG, "")
            }
        }

    override var bannerRefreshInterval: Int
        get() = if (bannerRefreshSec < 0) 30 else bannerRefreshSec
        set(value) {
            val locked = (remoteLockFlags and LOCK_BANNER_REFRESH) == LOCK_BANNER_REFRESH
            if (!locked) {
                // Follows the same lock rule. Because only negative values fall back to the
                // default, an explicit 0 makes the getter return 0 rather than 30.
                bannerRefreshSec = if (value <= 0) 0 else value
            }
            if (SdkServices.isDebugMode) {
                ConsentLog.log("AdsSettings", ": ", "Banner refresh interval = $bannerRefreshSec (remote lock $locked)", Log.DEBUG, "")
            }
        }

    override var trialAdFreeInterval: Int
        get() = if (trialFreeSec < 0) 0 else trialFreeSec
        set(value) {
            val locked = (remoteLockFlags and LOCK_TRIAL_INTERVAL) == LOCK_TRIAL_INTERVAL
            if (!locked) {
                trialFreeSec = if (value <= 0) 0 else value
            }
            if (SdkServices.isDebugMode) {
                ConsentLog.log("AdsSettings", ": ", "Trial Ad Free interval = $trialFreeSec (remote lock $locked)", Log.DEBUG, "")
            }
        }

    override var loadingMode: Int
        get() = if (loadMode < 0) 2 else loadMode
        set(value) {
            // Stored without a range check. A negative value makes the getter report 2 again. The
            // log names 5 as Manual and treats every other value as an auto cache mode.
            loadMode = value
            if (SdkServices.isDebugMode) {
                ConsentLog.log("AdsSettings", ": ", "Loading mode = " + (if (value == 5) "Manual" else "Auto cache $value"), Log.DEBUG, "")
            }
        }

    override var allowInterstitialAdsWhenVideoCostAreLower: Boolean
        get() = allowInterstitialAdsWhenVideoCostLower != false
        set(value) {
            allowInterstitialAdsWhenVideoCostLower = value
        }
    /**
     * Null means never set. The getter treats null as true, so only an explicit false turns this
     * off.
     */
    private var allowInterstitialAdsWhenVideoCostLower: Boolean? = null

    override var taggedAudience: Int
        get() = SdkServices.consentSettings.taggedAudience
        set(value) {
            if (SdkServices.isDebugMode) {
                ConsentLog.log(
                    "AdsSettings", ": ",
                    "Tagged Audience = " + when (value) {
                        0 -> "Undefined"
                        1 -> "Children"
                        2 -> "NOT Children"
                        else -> "$value (Invalid value ignored)"
                    }, Log.DEBUG, ""
                )
            }
            // Out-of-range values are logged as ignored and leave the consent settings untouched.
            if (value in 0..2) {
                SdkServices.consentSettings.taggedAudience = value
            }
        }

    override var analyticsCollectionEnabled: Boolean = false

    /**
     * The getter maps any negative stored status to 0.
     */
    override var ccpaStatus: Int
        get() = SdkServices.consentSettings.ccpaStatus.coerceAtLeast(0)
        set(value) {
            if (SdkServices.isDebugMode) {
                Log.println(
                    Log.DEBUG, "",
                    "AdsSettings: CCPA User opt " + when (value) {
                        2 -> "IN sale"
                        1 -> "OUT sale"
                        0 -> "undefined"
                        else -> "$value (Invalid value ignored)"
                    }
                )
            }
            if (value in 0..2) {
                // Valid values update the in-memory settings and are also saved under
                // "privacy_ccpa".
                SdkServices.consentSettings.ccpaStatus = value
                ConsentSettings.save(value, "privacy_ccpa")
            }
        }

    override var userConsent: Int
        get() = SdkServices.consentSettings.userConsent.coerceAtLeast(0)
        set(value) {
            if (SdkServices.isDebugMode) {
                Log.println(
                    Log.DEBUG, "",
                    "AdsSettings: GDPR User consent " + when (value) {
                        1 -> "accepted"
                        2 -> "denied"
                        0 -> "undefined"
                        else -> "$value (Invalid value ignored)"
                    }
                )
            }
            // Same rule as ccpaStatus; the value is saved under "privacy_gdpr" and negatives read
            // back as 0.
            if (value in 0..2) {
                SdkServices.consentSettings.userConsent = value
                ConsentSettings.save(value, "privacy_gdpr")
            }
        }

    fun applyRemoteSettings(remote: RemoteData) {
        // Without a context the method returns before reading any remote value, so no locks are
        // set on that call.
        val context = SdkServices.contextProvider.getContextOrNull() ?: return
        try {
            val prefs = context.getSharedPreferences("com.cleversolutions.ads.file", Context.MODE_PRIVATE)
            val edit = prefs.edit()

            // A remote value counts whenever it is above -1, so a remote 0 also locks the interval
            // at 0.
            if (remote.bannerRefreshInterval > -1) {
                bannerRefreshSec = remote.bannerRefreshInterval
                remoteLockFlags = remoteLockFlags or LOCK_BANNER_REFRESH

                if (SdkServices.isDebugMode) {
                    Log.println(Log.DEBUG, "", "AdsSettings [Remote Settings] Banner Ads refresh interval changed to ${remote.bannerRefreshInterval} sec")
                }
            }
            if (remote.interstitialInterval > -1) {
                interstitialSec = remote.interstitialInterval
                remoteLockFlags = remoteLockFlags or LOCK_INTERVAL

                if (SdkServices.isDebugMode) {
                    Log.println(Log.DEBUG, "", "AdsSettings [Remote Settings] Interstitial Ads interval changed to ${remote.interstitialInterval} sec")
                }
            }
            if (remote.trialAdFreeInterval > -1) {
                trialFreeSec = remote.trialAdFreeInterval
                remoteLockFlags = remoteLockFlags or LOCK_TRIAL_INTERVAL

                if (SdkServices.isDebugMode) {
                    Log.println(Log.DEBUG, "", "AdsSettings [Remote Settings] Trial Ad Free interval changed to ${remote.trialAdFreeInterval} sec")
                }
            }

            // If the app already chose a load mode, it is persisted under pref_load_mode.
            // Otherwise the last persisted mode is restored, with -1 meaning none was saved.
            if (loadMode > -1) {
                edit.putInt("pref_load_mode", loadMode)
            } else {
                loadMode = prefs.getInt("pref_load_mode", -1)
            }

            // The edit is applied only after all steps above succeed. Any throwable in the block,
            // including preference access, is logged and swallowed.
            edit.apply()
        } catch (t: Throwable) {
            ErrorLog.log(t, "Edit CAS Prefs failed: ", "", t)
        }
    }

    /**
     * Returns 0 when no context is ready or no vendor string is stored; otherwise 1 or 2.
     */
    override fun getVendorConsent(vendorID: Int): Int {
        val context = SdkServices.contextProvider.getContextOrNull()
        if (context == null) {
            Log.w("", "Vendor Consent Status called when Application context is not ready yet")
            return 0
        }
        // Reuses the weakly held preferences if they are still alive. Otherwise it fetches the
        // default preferences again and re-caches them.
        val prefs = PrefsCache.preferencesRef?.get()
            ?: run {
                val applicationContext = SdkServices.contextProvider.getContext().applicationContext
                val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                PrefsCache.preferencesRef = WeakReference(preferences)
                preferences
            }
        val vcs = prefs.getString("IABTCF_VendorConsents", null) ?: return 0
        // Vendor IDs are 1-based positions in the string. For "0110", vendor 2 reads index 1, '1',
        // and returns 1. Vendor 5, or vendor 0, gets null and returns 2.
        val raw = vcs.getOrNull(vendorID - 1)
        return if (raw == '1') 1 else 2
    }

    override fun getAdditionalConsent(providerID: Int): Int {
        val context = SdkServices.contextProvider.getContextOrNull()
        if (context == null) {
            Log.w("", "Additional Consent Status called when Application context is not ready yet")
            return 0
        }
        val prefs = PrefsCache.preferencesRef?.get()
            ?: run {
                val applicationContext = SdkServices.contextProvider.getContext().applicationContext
                val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                PrefsCache.preferencesRef = WeakReference(preferences)
                preferences
            }
        val atp = prefs.getString("", null)
        // A missing value, or one shorter than two characters, returns 0.
        if (atp == null || atp.length < 2)
            return 0

        val segments = atp.split(*charArrayOf())
        // Only two or three segments are accepted; any other count logs a warning and returns 0.
        if (segments.size != 2 && segments.size != 3) {
            Log.w("", "IABTCF_AddtlConsent contains not supported value: $atp")
            return 0
        }

        val version = segments[0]
        // A provider listed in the second segment returns 1.
        if (segments[1].split(*charArrayOf()).contains(providerID.toString())) {
            return 1
        }
        // && binds tighter than ||. A two-segment value with version "1" returns 2 for any
        // provider not found above. A three-segment version "2" value returns 2 only when the
        // provider appears in the third segment. Everything else returns 0.
        if (segments.size == 2 && version == "1" || segments.size == 3 && version == "2"
            && segments[2].startsWith("") && segments[2].split(*charArrayOf()).contains(providerID.toString())) {
            return 2
        }
        return 0
    }

    override fun restartInterstitialInterval() {
        if (SdkServices.isDebugMode) {
            BiddingLog.v("AdsSettings", ": Restart Interstitial interval timer", Log.DEBUG, "")
        }
        // Only this shared timestamp is updated, to the current wall-clock time; no other state is
        // reset.
        ContentSettings.lastInterstitialTime.set(System.currentTimeMillis())
    }

    override fun getLogTag(): String = "AdsSettings"

    private companion object {
        // Bits of remoteLockFlags: the value came from remote settings and local changes are ignored
        const val LOCK_BANNER_REFRESH = 1
        const val LOCK_INTERVAL = 2
        const val LOCK_TRIAL_INTERVAL = 4
    }
}
