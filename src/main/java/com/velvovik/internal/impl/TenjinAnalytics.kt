/*
 * Reports ad impressions to the Tenjin SDK through reflection, without linking against it at
 * compile time. On the first call, or on any call while no instance has been found, the SDK
 * instance is looked up and the event method is resolved and cached. Later calls reuse the cached
 * instance and method. Each impression is sent as a JSONObject.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.util.Log

import com.velvovik.internal.services.SdkServices

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import org.json.JSONException
import org.json.JSONObject

class TenjinAnalytics {
    /**
     * When set before the first lookup, the SDK instance is created with this key; otherwise an
     * existing static instance is read.
     */
    var apiKey: String? = null
    var sdkInstance: Any? = null
    var tenjinEventMethod: Method? = null

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchFieldException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
        JSONException::class
    )
    fun trackAdImpression(
        source: String,
        format: String,
        unitName: String,
        creativeId: String?,
        precision: Int,
        revenue: Double
    ) {
        var instance = sdkInstance
        // Lookup repeats on every call until an instance is found; reflection errors propagate to
        // the caller as the declared exceptions.
        if (instance == null) {
            val tenjinClass = Class.forName("com.tenjin.android.TenjinSDK")
            if (apiKey != null) {
                val initialiseMethod = tenjinClass.getMethod(
                    "getInstance",
                    Context::class.java,
                    String::class.java
                )
                sdkInstance = initialiseMethod.invoke(
                    null, SdkServices.contextService.context, apiKey
                )!!
            } else {
                val instanceField = tenjinClass.getDeclaredField("tenjinSDK")
                instanceField.isAccessible = true
                // The static field is read with access briefly enabled and then set back to
                // inaccessible.
                sdkInstance = instanceField.get(null)
                instanceField.isAccessible = false
            }
            if (sdkInstance == null) {
                Log.w("CAS.AI", "Tenjin SDK instance not available")
            } else {
                // The result is not kept, but getMethod throws when the method is missing, which
                // ends the call before the event method is cached.
                tenjinClass.getMethod(
                    "eventWithNameAndValue",
                    String::class.java,
                    String::class.java
                )
                tenjinEventMethod = tenjinClass.getMethod(
                    "eventAdImpressionCAS",
                    JSONObject::class.java
                )
                try {
                    // The key field is read only to report whether a key is linked, and a failure
                    // here is logged and never stops tracking.
                    if (SdkServices.debugMode) {
                        val keyField = tenjinClass.getDeclaredField("apiKey")
                        keyField.isAccessible = true
                        val linkedKey = keyField.get(sdkInstance)
                        // The key itself is not written to the log
                        Log.d(
                            "CAS.AI",
                            "Tenjin analytics linked with API key: " +
                                    if (linkedKey != null) "<hidden>" else "null"
                        )
                    }
                } catch (e: Throwable) {
                    if (SdkServices.debugMode) {
                        Log.v("CAS.AI", "Tenjin API key read failed: $e")
                    }
                }
            }
            instance = sdkInstance
        }
        if (instance == null) return
        // With an instance but no resolved method, nothing is sent.
        val method = tenjinEventMethod ?: return
        val params = JSONObject().put("ad_unit_id", unitName)
            .put("creative_id", creativeId)
            .put("network_name", source)
            .put("revenue", revenue * 1000)
            .put(
                "revenue_precision",
                when (precision) {
                    // Precision codes 0, 1 and 2 map to "floor", "bid" and "undisclosed", and any
                    // other value maps to "none".
                    0 -> "floor"
                    1 -> "bid"
                    2 -> "undisclosed"
                    else -> "none"
                }
            ).put("format", format.lowercase())
        method.invoke(instance, params)
        if (SdkServices.debugMode) {
            Log.d("CAS.AI", "Analytics impression log to Tenjin")
        }
    }
}
