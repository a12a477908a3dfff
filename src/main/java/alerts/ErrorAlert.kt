package alerts

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar

object ErrorAlert {

    /**
     * Shows the message in a short snackbar on the anchor's window.
     */
    fun show(context: Context, message: String, anchor: View) {
        Snackbar.make(anchor, message, Snackbar.LENGTH_SHORT).show()
    }
}
