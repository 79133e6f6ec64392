/*
 * Stand-in for Vungle's OpenRTB bid endpoint, which cannot be had here: an HTTP server on this
 * machine. A bid request gets one bid for its first imp, priced at the number that the imp's
 * placement id (tagid) ends with, or at the floor when the id ends in none. A price that cannot
 * meet the floor (imp[0].bidfloor) gets no bid (204). The bid's markup names the placement and
 * the auction; its nurl and lurl point back here, and the win and loss notices received are kept
 * in notices. Point the SDK at it with the setting "vungleBidUrl" (a mediation extra or manifest
 * meta-data) set to url.
 */
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class BidServer : AutoCloseable {

    /**
     * A bid request: its placement, its floor and the price bid, null for no bid.
     */
    data class Request(val placement: String, val floor: Double, val price: Double?)

    /**
     * A win (code 0) or loss notice for a placement's bid, with the clearing price.
     */
    data class Notice(val placement: String, val price: Double, val code: Int)

    val requests = CopyOnWriteArrayList<Request>()

    /**
     * The bid requests' bodies as they came.
     */
    val bodies = CopyOnWriteArrayList<JSONObject>()
    val notices = CopyOnWriteArrayList<Notice>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val base: String
        get() = "http://localhost:${server.address.port}"

    val url: String
        get() = "$base/bid/t/"

    init {
        server.createContext("/bid/") { exchange ->
            val request = try {
                JSONObject(exchange.requestBody.bufferedReader().readText())
            } catch (e: Exception) {
                JSONObject()
            }
            bodies += request
            val imp = request.optJSONArray("imp")?.optJSONObject(0)
            val placement = imp?.optString("tagid").orEmpty()
            val floor = imp?.optDouble("bidfloor", 0.0) ?: 0.0
            val price = (Regex("(\\d+(\\.\\d+)?)$").find(placement)?.value?.toDouble() ?: floor)
                .takeIf { imp != null && it > 0.0 && it >= floor }
            requests += Request(placement, floor, price)
            if (price == null) answer(exchange, 204, "") else {
                val query = "tagid=$placement&price=\${AUCTION_PRICE}"
                val bid = JSONObject()
                    .put("id", "bid-${requests.size}")
                    .put("impid", imp!!.optString("id"))
                    .put("price", price)
                    .put("adm", "vungle:$placement:${request.optString("id")}")
                    .put("crid", "creative-$placement")
                    .put("nurl", "$base/notice/win?$query")
                    .put("lurl", "$base/notice/loss?$query&code=\${AUCTION_LOSS}")
                answer(exchange, 200, JSONObject().put("id", request.optString("id")).put("cur", "USD")
                    .put("seatbid", JSONArray().put(JSONObject().put("bid", JSONArray().put(bid)))).toString())
            }
        }
        server.createContext("/notice/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').associate {
                it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            val won = exchange.requestURI.path.endsWith("/win")
            notices += Notice(query["tagid"].orEmpty(), query["price"]?.toDoubleOrNull() ?: -1.0,
                if (won) 0 else query["code"]?.toIntOrNull() ?: -1)
            answer(exchange, 200, "{}")
        }
        server.start()
    }

    private fun answer(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() {
        server.stop(0)
    }
}
