package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog

/**
 * The plain dialog used when the bottom sheet cannot be made. Its controller holds whether it may be
 * cancelled and the status it was prepared with.
 */
internal class ConsentDialog(activity: Activity) : Dialog(activity) {

    var fallbackMode = false
    private val controller = Controller()

    fun loadController(): Controller = controller

    inner class Controller {
        var cancelable = true
            set(value) {
                field = value
                // The dialog's back-press and outside-touch cancelling always follow this one flag
                // together.
                setCancelable(value)
                setCanceledOnTouchOutside(value)
            }

        var status = 0
            private set

        /**
         * This only records the status. The dialog itself stays as it is.
         */
        fun finish(status: Int) {
            this.status = status
        }
    }
}
