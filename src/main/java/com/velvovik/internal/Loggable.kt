package com.velvovik.internal

/**
 * A part of the SDK that names itself in the log.
 */
interface Loggable {
    /**
     * The simple class name is empty for an anonymous class, and name and getAdTypeName follow it.
     */
    fun getLogTag(): String = javaClass.simpleName

    val name: String
        get() = getLogTag()

    fun getAdTypeName(): String = getLogTag()
}
