package dialog

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Short messages shown at the bottom of the screen that holds [anchor]. */
object Dialogs {

    fun show(context: Context, message: String, anchor: View) {
        Snackbar.make(context, anchor, message, Snackbar.LENGTH_SHORT).show()
    }

    fun showMessage(context: Context, message: String, anchor: View) {
        show(context, message, anchor)
    }

    fun showToast(context: Context, message: String, anchor: View) {
        show(context, message, anchor)
    }
}
