package com.velvovik.sdk.base

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.velvovik.internal.impl.CASThreadFactory
import com.velvovik.internal.impl.WeakRunnableJob
import com.velvovik.internal.services.SdkServices
import java.util.concurrent.Callable
import java.util.WeakHashMap
import java.util.concurrent.CountDownLatch

/**
 * The SDK's own thread, made by CASThreadFactory, runs mediation work; main() hands work to the
 * UI thread. Delays are in milliseconds. A CASJob posted with a delay repeats at that period.
 */
object CASHandler {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Built on first use. The latch holds the caller until the new thread has prepared its Looper,
     * so the Handler never gets a null looper.
     */
    private val handler: Handler by lazy {
        var looper: Looper? = null
        val ready = CountDownLatch(1)
        CASThreadFactory().newThread {
            Looper.prepare()
            looper = Looper.myLooper()
            ready.countDown()
            Looper.loop()
        }.start()
        ready.await()
        Handler(looper!!)
    }

    val looper: Looper
        get() = handler.looper

    fun post(work: Runnable): CASJob = post(0L, work)

    fun post(delay: Int, work: Runnable): CASJob = post(delay.toLong(), work)

    fun post(delay: Long, work: Runnable): CASJob = schedule(handler, delay, work)

    fun main(work: Runnable): CASJob = main(0, work)

    fun main(delay: Int, work: Runnable): CASJob = schedule(mainHandler, delay.toLong(), work)

    /**
     * Runs the work at once when called on the SDK thread, otherwise posts it there.
     */
    fun runOnSdkThread(work: Runnable) {
        if (Looper.myLooper() == handler.looper) work.run() else handler.post(work)
    }

    /**
     * Calls the task on the UI thread after the delay.
     */
    fun callOnMain(delay: Long, task: Callable<*>) {
        mainHandler.postDelayed({ task.call() }, delay)
    }

    @Suppress("DEPRECATION")
    fun isNetworkConnected(): Boolean {
        val manager = SdkServices.contextService.context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected ?: true
    }

    private val repeaters = WeakHashMap<CASJob, Repeater>()

    /**
     * A job runs every delay ms for as long as it stays active; other work is posted once, with a
     * WeakRunnableJob to cancel it.
     */
    private fun schedule(target: Handler, delay: Long, work: Runnable): CASJob {
        if (work is CASJob) {
            // Records the handler the job was last posted to, so a job posted to another handler
            // stops repeating on this one.
            work.thread = target
            val repeater = Repeater(work, target, delay)
            // A newer post replaces the entry, which stops the older Repeater at its next run.
            synchronized(repeaters) { repeaters[work] = repeater }
            target.postDelayed(repeater, delay)
            return work
        }
        target.postDelayed(work, delay)
        return WeakRunnableJob(work, target)
    }

    /**
     * Stops once the job is cancelled, finished, or scheduled again by a newer post.
     */
    private class Repeater(val job: CASJob, val target: Handler, val period: Long) : Runnable {
        override fun run() {
            if (!isCurrent() || !job.isActive()) return
            job.run()
            // Checked again after the run, since the job may cancel itself or be posted anew while
            // it runs. Example: posted with delay 500, the job runs at 500, 1,000 and 1,500 ms
            // until stopped; with delay 0 it reposts itself with no pause.
            if (isCurrent() && job.isActive() && job.thread === target) target.postDelayed(this, period)
        }

        private fun isCurrent() = synchronized(repeaters) { repeaters[job] === this }
    }
}
