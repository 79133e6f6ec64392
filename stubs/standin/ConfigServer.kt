/*
 * Stand-in for the SDK's configuration server, which cannot be had here: an HTTP server on this
 * machine that answers a manager's configuration request with the configuration registered for
 * its id. An unknown id gets 404 and a request whose hash does not match its id gets 400.
 * Point the SDK at it with the setting "configUrl" (a mediation extra or manifest meta-data).
 */
package standin

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

class ConfigServer : AutoCloseable {

    private val configs = ConcurrentHashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /**
     * The number of configuration requests answered so far.
     */
    @Volatile
    var requests = 0
        private set

    val url: String
        get() = "http://localhost:${server.address.port}/config"

    init {
        server.createContext("/config") { exchange ->
            val body = exchange.requestBody.bufferedReader().readText()
            val request = try {
                JSONObject(body)
            } catch (e: Exception) {
                JSONObject()
            }
            val id = request.optString("id")
            val (code, answer) = when {
                request.optString("hash") != md5(id) -> 400 to "{}"
                configs[id] == null -> 404 to "{}"
                else -> 200 to configs.getValue(id)
            }
            requests++
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun register(managerId: String, config: JSONObject) {
        configs[managerId] = config.toString()
    }

    override fun close() {
        server.stop(0)
    }

    private fun md5(text: String) =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
