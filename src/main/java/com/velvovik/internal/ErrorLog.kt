/*
 * Logs an error at error level under the given tag, or "CAS.AI" when the tag is empty, with the
 * throwable's class name appended to the message. logError and report do the same thing.
 */
package com.velvovik.internal

import android.util.Log

internal object ErrorLog {

    fun log(t: Throwable, message: String, tag: String, error: Throwable) {
        Log.e(tag.ifEmpty { "CAS.AI" }, message + t.javaClass.name, error)
    }

    fun logError(t: Throwable, message: String, tag: String, error: Throwable) = log(t, message, tag, error)

    fun report(t: Throwable, message: String, tag: String, error: Throwable) = log(t, message, tag, error)
}
