/*
 * Supplies the objects the consent flow needs to show its UI. createPlatform returns a
 * GoogleUmpPlatform for the given context. createBottomSheet builds the Material bottom sheet
 * entirely through reflection, looking up the class by name at runtime. If that class is absent,
 * the lookup throws a reflection exception out of this call.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.velvovik.sdk.android.R

internal abstract class ConsentDialogFactory {

    companion object {
        @JvmStatic
        fun createPlatform(context: Context): ConsentFlowBase {
            return GoogleUmpPlatform(context)
        }

        @JvmStatic
        fun createBottomSheet(activity: Activity): Dialog {
            val sheetClass = Class.forName("com.google.android.material.bottomsheet.BottomSheetDialog")
            val sheet = sheetClass.getConstructor(Context::class.java).newInstance(activity) as Dialog
            // The sheet is made non-cancelable here and non-draggable below, so back presses and
            // swipes cannot dismiss it and only code can close it.
            sheetClass.getMethod("setCancelable", Boolean::class.javaPrimitiveType).invoke(sheet, false)
            sheetClass.getMethod("setDismissWithAnimation", Boolean::class.javaPrimitiveType).invoke(sheet, true)
            val intType = Int::class.javaPrimitiveType!!
            sheetClass.getMethod("setContentView", intType).invoke(sheet, R.layout.cas_consent_layout)
            // getBehavior is asserted non-null; the behavior's own runtime class is then used to
            // look up its setters.
            val sheetBehavior = sheetClass.getMethod("getBehavior").invoke(sheet)!!
            val behaviorClass = sheetBehavior.javaClass
            behaviorClass.getMethod("setDraggable", Boolean::class.javaPrimitiveType).invoke(sheetBehavior, false)
            // 3 is the expanded state of the bottom sheet behavior
            behaviorClass.getMethod("setState", intType).invoke(sheetBehavior, 3)
            return sheet
        }
    }
}
