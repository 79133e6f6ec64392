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
            // Reflection keeps the Material library optional; if it is missing, this throws
            // instead of building the sheet.
            val sheetName = Class.forName("com.google.android.material.bottomsheet.BottomSheetDialog")
            val sheet = sheetName.getConstructor(Context::class.java).newInstance(activity) as Dialog
            // Not cancelable and not draggable, so the sheet closes only through its own controls.
            sheetName.getMethod("setCancelable", Boolean::class.javaPrimitiveType).invoke(sheet, false)
            sheetName.getMethod("setDismissWithAnimation", Boolean::class.javaPrimitiveType).invoke(sheet, true)
            val intType = Int::class.javaPrimitiveType!!
            sheetName.getMethod("setContentView", intType).invoke(sheet, R.layout.cas_consent_layout)
            val sheetBehavior = sheetName.getMethod("getBehavior").invoke(sheet)!!
            val bsbName = sheetBehavior.javaClass
            bsbName.getMethod("setDraggable", Boolean::class.javaPrimitiveType).invoke(sheetBehavior, false)
            // 3 is the expanded state of the bottom sheet behavior
            bsbName.getMethod("setState", intType).invoke(sheetBehavior, 3)
            return sheet
        }
    }
}
