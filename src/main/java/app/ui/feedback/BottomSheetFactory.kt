/*
 * Builds a bottom sheet dialog in the custom style, sets the given view as its content and shows
 * it, logging any failure instead of throwing.
 */
package app.ui.feedback

import android.content.Context
import android.util.Log
import android.view.View
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog

object BottomSheetFactory {
    fun showSheet(context: Context, view: View): BottomSheetDialog {
        val bottomSheetDialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialog)
        try {
            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.show()
        } catch (e: Exception) {
            Log.w("BottomSheetFactory", "Unable to show bottom sheet", e)
        }

        // The dialog is returned even when showing failed, so the caller still holds it.
        return bottomSheetDialog
    }
}
