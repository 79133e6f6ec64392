/*
 * Prints one log line at the given priority under the given tag, or "CAS.AI" when the tag is
 * empty, joining name and message with no separator. print and v make the same call.
 */
package com.velvovik.internal.bidding

import android.util.Log

internal object BiddingLog {

    fun log(name: String, message: String, priority: Int, tag: String) {
        Log.println(priority, tag.ifEmpty { "CAS.AI" }, name + message)
    }

    fun print(name: String, message: String, priority: Int, tag: String) = log(name, message, priority, tag)

    fun v(name: String, message: String, priority: Int, tag: String) = log(name, message, priority, tag)
}
