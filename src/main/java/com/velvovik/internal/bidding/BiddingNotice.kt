/*
 * Auction notice carrying a code, a clearing price and a network, delivered through each unit's
 * sendNotice. When the result marks it as won, the winner is handed to the manager's loadWinner.
 * HTTP replies without a JSON body are replaced by an object holding the error and the status
 * code, so response gets a value. A failed send is logged and then treated as a response with no
 * body, so the flow still moves on.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.services.HttpResponse
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BiddingUnit
import org.json.JSONObject

internal class BiddingNotice(
    val manager: BiddingManager,
    val winner: BiddingUnit?,
    code: Int,
    price: Double,
    network: String
) : AuctionNotice(code, price, network) {

    override fun onReceiveHttpResponse(response: HttpResponse) {
        val json: JSONObject? = response.json()
            ?: JSONObject()
                .put("error", "${response.error}")
                .put("code", response.code)
        response(json)
    }

    override fun response(jsonObject: JSONObject?) {
        // Nothing happens for a lost notice or when no winner is set.
        if (isWon) winner?.let { winner ->
            if (SdkServices.isDebug) {
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    "${manager.getAdTypeName()} [${winner.networkInfo.identifier}] Response Win notice"
                )
            }
            manager.loadWinner(winner)
        }
    }

    fun sendNoticeTo(unit: BiddingUnit) {
        try {
            unit.sendNotice(this)
        } catch (e: Throwable) {
            val message = "Send notice failed: $e"
            Log.println(
                Log.WARN,
                "CAS.AI",
                "${manager.getAdTypeName()} [${unit.networkInfo.identifier}] $message"
            )
            // Calling response here keeps a won notice loading its winner even when delivery
            // threw.
            response(null)
        }
    }

    /**
     * The clearing price in the log is formatted with the SDK's price format.
     */
    fun sendLossNotices(units: Array<BiddingUnit>) {
        val logBuilder = StringBuilder("Send Loss notice, clearing price ")
            .append(SdkServices.formatForPrice.format(price))
            .append(":")
        for (unit in units) {
            // Only cached units other than the winner receive loss notices.
            if (unit != winner && unit.isAdCached()) {
                logBuilder.append(" ").append(unit.network)
                sendNoticeTo(unit)
            }
        }
        if (SdkServices.isDebug) {
            Log.println(Log.VERBOSE, "CAS.AI", manager.getAdTypeName() + ": " + logBuilder)
        }
    }
}
