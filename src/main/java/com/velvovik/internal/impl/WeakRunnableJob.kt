/*
 * A cancellable job that holds its Runnable only through a weak reference, together with the
 * Handler that runs it. Once the Runnable is collected, cancelled or run, the job reports
 * inactive. After run or cancel, later calls to run do nothing.
 */
package com.velvovik.internal.impl

import android.os.Handler

import com.velvovik.internal.ContainerHolder
import com.velvovik.sdk.base.CASJob

import java.lang.ref.WeakReference

class WeakRunnableJob(work: Runnable, var handler: Handler?) : CASJob {

    val workRef = ContainerHolder(WeakReference(work))

    override var thread: Handler?
        get() = handler
        set(value) {
            handler = value
        }

    override fun isActive(): Boolean {
        // Active only while the Runnable is still reachable and a handler is attached.
        return (workRef.value?.get() as Runnable?) != null && handler != null
    }

    override fun cancel() {
        (workRef.value?.get() as Runnable?)?.let {
            handler?.removeCallbacks(it)
            workRef.value = null
        }
        handler = null
    }

    override fun run() {
        (workRef.value?.get() as Runnable?)?.run()
        workRef.value = null
        handler = null
    }
}
