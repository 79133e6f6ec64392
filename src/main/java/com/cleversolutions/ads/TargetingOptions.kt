package com.cleversolutions.ads

import android.location.Location

/**
 * What is known of the user, passed on to the networks.
 */
class TargetingOptions {
    var age = 0
    /**
     * 0 is the default; otherwise set GENDER_MALE or GENDER_FEMALE.
     */
    var gender = 0
    var keywords: Set<String>? = null
    var contentUrl: String? = null
    var location: Location? = null

    companion object {
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2
    }
}
