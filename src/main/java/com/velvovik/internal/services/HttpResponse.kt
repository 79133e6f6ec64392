package com.velvovik.internal.services

import com.velvovik.sdk.base.CASHandler
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

/**
 * The answer to one HTTP request: its status code, body, or the error that stopped it (code 0).
 */
class HttpResponse(val code: Int, val body: String?, val error: String?) {

    /**
     * The body as a JSON object, or null when it is none.
     */
    fun json(): JSONObject? = try {
        // A blank or malformed body gives null instead of throwing.
        body?.takeIf { it.isNotBlank() }?.let { JSONObject(it) }
    } catch (e: Exception) {
        null
    }

    companion object {
        /**
         * One shared client serves every request: 10 s to connect, 15 s to read.
         */
        private val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

        private val jsonType = MediaType.parse("application/json; charset=utf-8")

        /**
         * Runs the request on the calling thread.
         */
        fun execute(request: Request): HttpResponse = try {
            // use closes the response and frees the connection, even when reading fails.
            client.newCall(request).execute().use { read(it) }
        } catch (e: IOException) {
            // Only I/O failures become code 0. Other exceptions reach the caller.
            HttpResponse(0, null, e.toString())
        }

        /**
         * A GET, or a POST of the JSON body when one is given; the answer comes on the SDK thread.
         */
        fun send(url: String, body: String?, callback: Consumer<HttpResponse>) {
            val builder = try {
                // A malformed URL comes back through the callback like a network failure and is
                // never thrown to the caller.
                Request.Builder().url(url)
            } catch (e: IllegalArgumentException) {
                CASHandler.post { callback.accept(HttpResponse(0, null, e.toString())) }
                return
            }
            // A body turns the request into a POST. Without one it stays a GET.
            if (body != null) builder.post(RequestBody.create(jsonType, body))
            client.newCall(builder.build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    CASHandler.post { callback.accept(HttpResponse(0, null, e.toString())) }
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is read and the response closed on OkHttp's thread before posting,
                    // so the callback never holds an open response.
                    val result = response.use { read(it) }
                    CASHandler.post { callback.accept(result) }
                }
            })
        }

        private fun read(response: Response): HttpResponse {
            val text = response.body()?.string()
            // A non-2xx answer keeps its code and body and adds "HTTP <code>" as the error. For
            // example, 404 gives "HTTP 404".
            return HttpResponse(response.code(), text, if (response.isSuccessful) null else "HTTP ${response.code()}")
        }
    }
}
