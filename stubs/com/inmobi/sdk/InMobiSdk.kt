/*
 * Stand-in for the start of InMobi's SDK, which is not served here: init with the account id
 * answers on the main thread, with an error when the account id is empty.
 */
package com.inmobi.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

object InMobiSdk {

    fun interface SdkInitializationListener {
        fun onInitializationComplete(error: Error?)
    }

    fun init(context: Context, accountId: String, listener: SdkInitializationListener) {
        Handler(Looper.getMainLooper()).post {
            listener.onInitializationComplete(if (accountId.isEmpty()) Error("Account id is empty") else null)
        }
    }
}
