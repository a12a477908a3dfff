package toast

import android.content.Context
import android.graphics.Color
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Shows a short message at the bottom of the screen that holds [view]. */
object ToastPresenter {

    fun show(context: Context, text: String, view: View) {
        Snackbar.make(context, view, text, Snackbar.LENGTH_SHORT).show()
    }

    fun showError(context: Context, text: String, view: View) {
        Snackbar.make(context, view, text, Snackbar.LENGTH_SHORT).setBackgroundTint(Color.rgb(0xC6, 0x28, 0x28)).show()
    }
}
