/*
 * Builds a POST request with the manager's id, package, enabled types, SDK version, a hash and an
 * optional framework. When run, usually on a worker thread, it sends the request, saves a
 * successful JSON answer and applies it to the manager. updateData fills the builder that run
 * sends, so it must be called first. On failure the manager's current configuration is applied
 * again if it has networks, together with an error text that tells a connection failure from a bad
 * answer.
 */
package com.velvovik.internal

import android.content.Context
import com.velvovik.internal.impl.CASMediationManager
import com.velvovik.internal.services.HttpResponse
import com.velvovik.internal.services.SdkServices
import com.cleversolutions.ads.android.CAS
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.security.MessageDigest

/**
 * Asks the configuration server for a manager's configuration, saves the answer and applies it.
 * The server's address is the setting "configUrl" (a manifest meta-data or a mediation extra).
 * Without an answer the configuration found before, if any, is applied with the error.
 */
internal class ConfigLoader(private val context: Context, private val manager: CASMediationManager) : Runnable {

    class HttpRequest {
        var builder: Request.Builder? = Request.Builder()
    }

    val httpRequest = HttpRequest()

    fun updateData(context: Context, managerId: String, enabledTypes: Int, framework: String?) {
        val body = JSONObject()
            .put("id", managerId)
            .put("bundle", context.packageName)
            .put("types", enabledTypes)
            .put("sdk", CAS.getSDKVersion())
            .put("hash", createHash(managerId))
            .putOpt("framework", framework)
        // A configUrl entry that is not a String is ignored and the built-in address is used.
        val url = SdkServices.metadata["configUrl"] as? String ?: DEFAULT_URL
        httpRequest.builder!!.url(url).post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
    }

    override fun run() {
        val request = httpRequest.builder ?: return
        val response = HttpResponse.execute(request.build())
        val json = response.json()
        // Only a 2xx answer whose body parses as JSON is saved and applied, and then the error
        // passed is null.
        if (response.code in 200..299 && json != null) {
            AdUnitResolver.save(context, AdErrors.getConfigKey(manager), json)
            manager.applyRemoteConfig(RemoteData(json), null)
        } else {
            val known = manager.remoteConfig.takeIf { it.networks.isNotEmpty() }
            // Code 0 counts as no connection. Any other code, including a 2xx answer with an
            // unreadable body, counts as failed verification.
            manager.applyRemoteConfig(known, if (response.code == 0) "Connection failed" else "Verification failed")
        }
    }

    companion object {
        private const val DEFAULT_URL = "https://promo.example/Scr/config.php"

        /**
         * The hash is the lowercase hex MD5 of the id's bytes, always 32 characters long.
         */
        fun createHash(managerId: String): String =
            MessageDigest.getInstance("MD5").digest(managerId.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
