package com.velvovik.internal

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * A weak reference that can be replaced; reference, handlerRef and containerRef are the same slot. activity
 * keeps the activity that asked to show apart from it.
 */
class ContainerHolder(@JvmField var value: WeakReference<*>?) {

    /**
     * All three properties write the same field, so setting one replaces the others.
     */
    var reference: WeakReference<*>?
        get() = value
        set(ref) {
            value = ref
        }

    var handlerRef: WeakReference<*>?
        get() = value
        set(ref) {
            value = ref
        }

    var containerRef: WeakReference<*>?
        get() = value
        set(ref) {
            value = ref
        }

    var activity: WeakReference<Activity>? = null

    /**
     * Null when the slot is empty or its referent has been collected.
     */
    fun get(): Any? = value?.get()
}
