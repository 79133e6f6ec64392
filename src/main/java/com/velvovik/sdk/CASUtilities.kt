/*
 * Compares the process name with the package name to spot the main process; below API 28, or when
 * there is no name, it answers true.
 */
package com.velvovik.sdk

import android.app.Application
import android.os.Build

object CASUtilities {

    @JvmStatic
    fun isMainProcess(application: Application): Boolean {
        if (Build.VERSION.SDK_INT < 28) return true
        val process = Application.getProcessName() ?: return true
        return process == application.packageName
    }
}
