package com.velvovik.internal.content

import android.app.Activity

/**
 * One request to show a full screen ad in the given activity, or the last one when null.
 */
internal interface FullScreenContentWrapper {
    /**
     * Implementations decide what a null activity resolves to.
     */
    fun tryShow(activity: Activity?)
}
