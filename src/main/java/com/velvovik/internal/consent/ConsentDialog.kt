package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog

/**
 * The plain dialog used when the bottom sheet cannot be made. In fallback mode it has no close
 * animation and reports the status its controller finishes with when it is dismissed.
 */
internal class ConsentDialog(activity: Activity) : Dialog(activity) {

    var fallbackMode = false
    private val controller = Controller()

    fun loadController(): Controller = controller

    inner class Controller {
        var cancelable: Boolean
            get() = false
            set(value) {
                setCancelable(value)
                setCanceledOnTouchOutside(value)
            }

        /**
         * The status reported when the dialog closes without a choice.
         */
        var status = 0
            private set

        fun finish(status: Int) {
            this.status = status
        }
    }
}
