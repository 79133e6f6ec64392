/*
 * Prints name, separator and message joined into one line at the given priority, under the given
 * tag or "CAS.AI" when the tag is empty.
 */
package com.velvovik.internal.consent

import android.util.Log

internal object ConsentLog {

    fun log(name: String, separator: String, message: String, priority: Int, tag: String) {
        Log.println(priority, tag.ifEmpty { "CAS.AI" }, name + separator + message)
    }

    fun print(name: String, separator: String, message: String, priority: Int, tag: String) =
        log(name, separator, message, priority, tag)
}
