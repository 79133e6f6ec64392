/*
 * Holds a weak reference to one MediationUnit and, once posted, calls its onRequestTimeout and
 * forgets it. scheduleRequest cancels any earlier schedule, records the unit, starts its request
 * and then posts itself. The thread setter records the Handler so that cancel can remove the
 * pending callback.
 */
package com.velvovik.internal.mediation

import android.os.Handler
import com.velvovik.internal.AdErrors
import com.velvovik.mediation.MediationUnit
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

internal open class MediationTimeoutJob : CASJob {

    protected var unitRef: WeakReference<MediationUnit>? = null
    private var handler: Handler? = null

    override var thread: Handler?
        get() = handler
        set(value) {
            handler = value
        }

    /**
     * This is true only while a unit is recorded and still alive, so it is false after run, after
     * cancel or once the unit is collected.
     */
    override fun isActive(): Boolean = unitRef?.get() != null

    override fun run() {
        handler = null
        unitRef?.get()?.onRequestTimeout()
        unitRef = null
    }

    override fun cancel() {
        unitRef = null
        handler?.removeCallbacks(this)
        handler = null
    }

    fun scheduleRequest(unit: MediationUnit) {
        cancel()
        unitRef = WeakReference(unit)
        unit.beginRequest()
        // If unitRef was cleared while beginRequest ran, no timeout is posted.
        if (unitRef != null) {
            // The timeout check runs after a fifth of the configured request timeout
            val delay = AdErrors.requestTimeout(CAS.settings) / 5L
            CASHandler.post(delay, this)
        }
    }

    fun isSameUnit(unit: MediationUnit): Boolean {
        // With no live unit recorded, any unit counts as the same.
        val current = unitRef?.get() ?: return true
        return current == unit
    }
}
