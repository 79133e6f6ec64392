package com.velvovik.sdk.base

import android.os.Handler

/**
 * Work posted to a Handler that can be cancelled until it runs.
 */
interface CASJob : Runnable {
    /**
     * The handler the job was last posted to; CASHandler uses it to stop repeats on an older
     * handler.
     */
    var thread: Handler?

    fun isActive(): Boolean

    fun cancel()
}
