/*
 * CASHandler posts to this after an adapter's initialization succeeds or fails.
 */
package com.velvovik.mediation

fun interface MediationInitListener {
    fun onMediationInitialized(wrapper: MediationAdapter)
}
