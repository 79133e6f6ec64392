/*
 * Builds Yandex ad requests and request configurations from the shared targeting options, and
 * turns Yandex callbacks into MediationAgent events. Both builders read CAS.targetingOptions each
 * time they are called, so a targeting change applies to the next request built. Both also attach
 * a fixed parameter map naming the adapter and the CAS SDK version. Revenue is read from the
 * impression's raw JSON, and Yandex load error codes are mapped onto agent failure calls.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import org.json.JSONObject

object YandexAdapterUtils {

    /**
     * Returns a new map on every call, so each builder gets its own copy of the adapter
     * parameters.
     */
    @JvmStatic
    private fun buildParameters(): MutableMap<String, String> {
        return HashMap<String, String>().apply {
            put("adapter_network_name", "cas")
            put("adapter_version", "27.2.0.2")
            put("adapter_network_sdk_version", CAS.getSDKVersion())
        }
    }

    @JvmStatic
    fun createRequestConfiguration(id: String): AdRequestConfiguration {
        val builder = AdRequestConfiguration.Builder(id)

        // Setup Audience
        CAS.targetingOptions.let { options ->
            // Setup Demographic
            if (options.age > 0) {
                builder.setAge(options.age.toString())
            }
            // Any gender value other than the two constants leaves gender unset on the builder.
            when (options.gender) {
                TargetingOptions.GENDER_MALE -> builder.setGender("male")
                TargetingOptions.GENDER_FEMALE -> builder.setGender("female")
            }
            options.location?.let(builder::setLocation)
        }

        builder.setParameters(buildParameters())

        return builder.build()
    }

    @JvmStatic
    fun reportRevenue(agent: MediationAgent, data: ImpressionData?) {
        try {
            // Revenue comes only from non-empty raw data; optDouble gives NaN when "revenueUSD" is
            // missing or not numeric.
            if (data != null && data.rawData.isNotEmpty()) {
                val revenue = JSONObject(data.rawData).optDouble("revenueUSD")
                if (!revenue.isNaN()) {
                    agent.onAdRevenuePaid(revenue, 0)
                    return
                }
            }
        } catch (e: Throwable) {
            // A JSON parse failure is reported as a warning and then falls through to the call
            // with no revenue value.
            agent.warning(e.toString())
        }
        // Reached when data is null, raw data is empty, revenue is NaN or parsing threw.
        agent.onAdRevenuePaid()
    }

    @JvmStatic
    fun reportLoadError(agent: MediationAgent, error: AdRequestError) {
        // Map Yandex error codes to CAS load errors
        when (error.code) {
            2 -> {
                agent.onAdFailedToLoad(error.description, 6)
            }
            3 -> {
                agent.onAdFailedToLoad(2)
            }
            4 -> {
                agent.onAdFailedToLoad(3)
            }
            else -> {
                agent.onAdFailedToLoad(error.description, 0)
            }
        }
    }

    @JvmStatic
    fun createAdRequest(): AdRequest {
        val builder = AdRequest.Builder()

        // Setup targeting options
        CAS.targetingOptions.let { options ->
            // Setup Demographic
            if (options.age > 0) {
                builder.setAge(options.age.toString())
            }
            when (options.gender) {
                TargetingOptions.GENDER_MALE -> builder.setGender("male")
                TargetingOptions.GENDER_FEMALE -> builder.setGender("female")
            }
            options.location?.let(builder::setLocation)

            val keywords = options.keywords
            // Context tags are sent only when keywords are non-null and non-empty, copied into a
            // list.
            if (!keywords.isNullOrEmpty()) {
                builder.setContextTags(keywords.toList())
            }
        }

        builder.setParameters(buildParameters())

        return builder.build()
    }
}
