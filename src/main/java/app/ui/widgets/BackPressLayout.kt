/*
 * Routes the activity's back presses to actBack, but only after registerBackHandler has run.
 */
package app.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import app.callback.NoArgAction
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity

@SuppressLint("ViewConstructor")

open class BackPressLayout(val cContext: Context?, val actBack: NoArgAction) : LinearLayout(cContext) {
    lateinit var call: OnBackPressedCallback

/**
 * The context must be a MainActivity or the cast throws; the callback lives as long as that
 * activity, and each further call adds another callback.
 */
fun registerBackHandler() {
    call = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            actBack.call()
        }
    }

    (context as MainActivity).onBackPressedDispatcher.addCallback(cContext as MainActivity, call)
}

}
