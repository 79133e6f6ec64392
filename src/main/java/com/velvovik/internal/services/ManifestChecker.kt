package com.velvovik.internal.services

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log

/**
 * Checks the app's manifest for what the formats need, and keeps the formats in use.
 */
internal object ManifestChecker {

    /**
     * Throws NameNotFoundException when the package cannot be found.
     */
    fun loadInfo(context: Context): ApplicationInfo =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)

    fun loadManifest(context: Context): ApplicationInfo = loadInfo(context)

    /**
     * Flag 1: banners want hardware acceleration.
     */
    fun checkFlags(info: ApplicationInfo, flags: Int) {
        // This only logs a warning. Nothing is blocked here.
        if (flags and 1 == 1 && info.flags and ApplicationInfo.FLAG_HARDWARE_ACCELERATED == 0) {
            Log.w("CAS.AI", "Banner ads need hardwareAccelerated=\"true\" in the application's manifest")
        }
    }

    /**
     * Flag 64: the app open ad wants the Google Ads application id in the manifest.
     */
    fun verify(info: ApplicationInfo, flags: Int) {
        // A missing meta-data bundle counts as no id.
        if (flags and 64 == 64 && info.metaData?.containsKey("com.google.android.gms.ads.APPLICATION_ID") != true) {
            Log.w("CAS.AI", "App open ads need the com.google.android.gms.ads.APPLICATION_ID meta-data")
        }
    }

    fun getStorage(context: Context): SharedPreferences =
        context.getSharedPreferences(ConsentSettings.PREFS, Context.MODE_PRIVATE)

    fun saveAdTypes(storage: SharedPreferences, types: Int) {
        storage.edit().putInt("adTypes", types).apply()
    }

    fun saveBannerKey(storage: SharedPreferences, key: String) {
        // The set is copied before adding, because the set from getStringSet must not be changed
        // in place.
        val keys = HashSet(storage.getStringSet("bannerSizes", emptySet())!!)
        keys.add(key)
        storage.edit().putStringSet("bannerSizes", keys).apply()
    }
}
