/*
 * Reads and writes a manager's configuration JSON in private shared preferences under the
 * manager's key, with a second entry, key plus "_time", holding the save time. It also reads the
 * bundled raw resource as a fallback. findCached and fetch are other names for loadSaved and
 * loadFallback. Missing or unparsable data gives null, not an exception.
 */
package com.velvovik.internal

import android.content.Context
import org.json.JSONObject

/**
 * Finds a manager's configuration: the one saved from the server, or the app's bundled
 * res/raw/cas_settings24d. A saved one is used without asking the server for a day.
 */
internal object AdUnitResolver {

    private const val PREFS = "com.cleversolutions.ads.configs"
    private const val FALLBACK = "cas_settings24d"
    private const val LIFETIME = 24 * 60 * 60 * 1000L

    fun loadSaved(context: Context, key: String): RemoteData? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val text = prefs.getString(key, null) ?: return null
        return try {
            RemoteData(JSONObject(text)).also {
                // A missing time reads as 0, so such an entry never counts as fresh. E.g. a save
                // made 23 hours ago is fresh and one made 25 hours ago is not.
                it.isFromCache = System.currentTimeMillis() - prefs.getLong(key + "_time", 0) < LIFETIME
            }
        } catch (e: Exception) {
            null
        }
    }

    fun findCached(context: Context, key: String): RemoteData? = loadSaved(context, key)

    fun save(context: Context, key: String, json: JSONObject) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(key, json.toString())
            .putLong(key + "_time", System.currentTimeMillis())
            .apply()
    }

    fun loadFallback(context: Context, key: String): RemoteData? {
        val id = context.resources.getIdentifier(FALLBACK, "raw", context.packageName)
        // getIdentifier returns 0 when the app bundles no resource of that name.
        if (id == 0) return null
        return try {
            val text = context.resources.openRawResource(id).bufferedReader().use { it.readText() }
            RemoteData(JSONObject(text))
        } catch (e: Exception) {
            null
        }
    }

    fun fetch(context: Context, key: String): RemoteData? = loadFallback(context, key)
}
