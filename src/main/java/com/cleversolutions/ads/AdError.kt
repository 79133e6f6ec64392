package com.cleversolutions.ads

import com.velvovik.internal.AdErrors

/**
 * A load or show failure: code is one of the AdErrors codes and message its description.
 */
class AdError(val code: Int) {
    /**
     * Computed on each read, so it always matches the code.
     */
    val message: String
        get() = AdErrors.describe(code)

    override fun toString(): String = message
}
