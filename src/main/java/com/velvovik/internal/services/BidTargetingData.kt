/*
 * Gathers bid request fields once at construction from the context, the shared consent settings
 * and a Targeting snapshot. Later changes to Targeting or consent are not reflected.
 */
package com.velvovik.internal.services

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.security.MessageDigest

/**
 * What a bid request tells of the app, the device and the user.
 */
class BidTargetingData internal constructor(context: Context, targeting: SdkServices.Targeting) {
    val advertId: String? = null
    val vendorId: String? = null
    /**
     * A tracking state of 1 gives 1 and any other state gives 0.
     */
    val isLimitAdTracking = if (SdkServices.consentSettings.trackingState == 1) 1 else 0
    val appName: String? = context.applicationInfo.loadLabel(context.packageManager).toString()
    /**
     * A missing package name yields null instead of an exception.
     */
    val appVersion: String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        null
    }
    val storeUrl: String? = "https://play.google.com/store/apps/details?id=" + context.packageName
    val blockedCategories: Set<String>? = null
    val blockedAdvertisers: Set<String>? = null
    val blockedApps: Set<String>? = null
    val countryCode: String? = targeting.countryIso3
    val ipAddress: String? = targeting.ipv4
    val ipv6Address: String? = targeting.ipv6
    /**
     * Falls back to "Android" when the system property is unset.
     */
    val userAgent: String = System.getProperty("http.agent") ?: "Android"
    /**
     * An empty string when there is no telephony service or operator name.
     */
    val carrier: String = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)
        ?.networkOperatorName.orEmpty()

    /**
     * 5 a tablet, 4 a phone.
     */
    val deviceType = if (context.resources.configuration.smallestScreenWidthDp >= 600) 5 else 4
    /**
     * A fixed value of 1.
     */
    val secureRequest = 1
    /**
     * The device ID hashed with MD5 into 32 lowercase hex characters, two per byte. Null when
     * there is no ID.
     */
    val dpIdMd5: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        ?.let { id -> MessageDigest.getInstance("MD5").digest(id.toByteArray()).joinToString("") { "%02x".format(it) } }
}
