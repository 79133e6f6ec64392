/*
 * Delivers one ad event to an AdCallback on the main thread by mapping an integer code to a
 * callback method. post stores the code and argument in fields, then hands the dispatcher itself
 * to CASHandler.main as a Runnable, and run reads those fields later. ContentSettings creates a
 * new dispatcher for every event, because a second post would overwrite the first event's fields.
 * Exceptions thrown by callbacks are logged and swallowed.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler

internal class AdEventDispatcher(
    private val callback: AdCallback?
) : Runnable {

    /**
     * The initial -1 matches no branch in dispatch, so running before post delivers nothing.
     */
    private var callbackType = -1
    private var argument: Any = Unit

    override fun run() {
        dispatch(callback ?: return, callbackType, argument)
    }

    fun post(type: Int, argument: Any) {
        callbackType = type
        this.argument = argument
        // With a null callback nothing is scheduled, though the fields are still overwritten.
        if (callback != null) CASHandler.main(this)
    }

    companion object {
        /**
         * Codes outside 0..7 match no branch and are dropped silently. Code 6 reaches only
         * callbacks that also implement AdPaidCallback.
         */
        fun dispatch(callback: AdCallback, type: Int, argument: Any) {
            try {
                when (type) {
                    0 -> callback.onClicked()
                    1 -> callback.onComplete()
                    2 -> callback.onClosed()
                    // A non-String argument throws ClassCastException, which the catch below logs.
                    3 -> callback.onShowFailed(argument as String)
                    // Failed to show, then closed
                    4 -> {
                        dispatch(callback, 3, argument)
                        dispatch(callback, 2, argument)
                    }
                    5 -> callback.onShown(argument as AdStatusHandler)
                    6 -> if (callback is AdPaidCallback) {
                        callback.onAdRevenuePaid(argument as AdStatusHandler)
                    }
                    // Shown, then revenue paid
                    7 -> {
                        dispatch(callback, 5, argument)
                        dispatch(callback, 6, argument)
                    }
                }
            } catch (ex: Throwable) {
                // Each recursive call for codes 4 and 7 has its own try, so if the first half
                // throws, the second half still runs.
                Log.e("CAS.AI", "Callback: $type: ${ex.javaClass.name}", ex)
            }
        }
    }
}
