/*
 * Single-method listener, so a lambda can serve as the completion listener.
 */
package com.cleversolutions.ads

fun interface InitializationListener {
    fun onCASInitialized(config: InitialConfiguration)
}
