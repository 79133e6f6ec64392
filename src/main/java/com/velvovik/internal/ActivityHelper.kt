/*
 * Reads the manifest entry of the activity's own component from the package manager, using the
 * given flags.
 */
package com.velvovik.internal

import android.app.Activity
import android.content.pm.ActivityInfo

internal object ActivityHelper {

    fun getActivityInfo(activity: Activity, flags: Int): ActivityInfo =
        activity.packageManager.getActivityInfo(activity.componentName, flags)
}
