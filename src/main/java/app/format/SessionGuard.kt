/*
 * Counts onAuthFailure calls on stage builds and, on the fifth within a reset window, shows a
 * bottom sheet of environments from AppUtils.loadUrlData. Picking an environment stores its id and
 * wipes tokens, user, area, country, language and the intro flag. It also empties the cart, logs
 * out and re-initializes OneSignal, and kills the process 1.5 seconds later. The three private
 * flags are shared by the counter, the posted reset callbacks and the dialog.
 */
package app.format

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.common.AppUtils
import app.callback.SingleArgAction
import app.ui.feedback.BottomSheetFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.OneSignalHandler
import com.lanrevan.dabdoob.core.entity.BasketCart
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.entity.UrlData
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.generalviews.UrlDataListView
import com.onesignal.OneSignal

// On stage builds, five calls within a second open the environment picker.
object SessionGuard {
    private var attemptCount = 0
    private var resetScheduled = false
    private var dialogShown = false


    private fun clearSession(context: Context) {
        Preferences.getInstance()?.apply {
            publicToken = ""
            token = ""
            user = null
            setPrefsString(Preferences.AREA_ID, "")
            country = null
            userSelectedLang = null
            setPrefsBoolean(Preferences.INTRO, false)
        }
        CartManager.instance?.updateCart(BasketCart(ArrayList<LocalCart>()))
        OneSignalHandler.logout()
        Log.d("SessionGuard", "--- reinit onesignal " + OneSignal.initWithContext(context))
        // Handler() binds to the calling thread's Looper; exitApp ends the process with
        // System.exit(0).
        android.os.Handler().postDelayed({ exitApp() }, 1500)
    }

    private fun exitApp() {
        System.exit(0)
    }

    private fun resetAttemptCounter() {
        // The reset posted by a window's first call can still be pending when the dialog opens.
        // dialogShown makes that reset only clear the flag. The counter is then reset by the
        // callback posted after the dialog.
        if (!dialogShown) {
            attemptCount = 0
            resetScheduled = false
        } else {
            dialogShown = false
        }
    }

    private fun showSelectionDialog(context: Context) {
        var dialog: Dialog? = null
        val adapter = UrlDataListView(context, object : SingleArgAction<UrlData> {
            override fun accept(x: UrlData) {
                (dialog as BottomSheetDialog?)?.dismiss()
                Preferences.getInstance()?.token = ""
                Preferences.getInstance()?.publicToken = ""
                Preferences.getInstance()?.setEnviromentId(x)



                clearSession(context)

            }
        })
        adapter.setItems(AppUtils.loadUrlData(context))


        // Assigned before the sheet is shown, so the selection callback can dismiss it.
        dialog = BottomSheetFactory.showSheet(context, adapter)

        (dialog as BottomSheetDialog).show()
    }

    fun onAuthFailure(context: Context) {
        if (!AppUtils.isStageBuild())
            return

        attemptCount++

        if(attemptCount >= 5){
            // Clearing resetScheduled lets this same call post a fresh reset below.
            dialogShown = true
            attemptCount = 0
            resetScheduled = false

            showSelectionDialog(context)
        }


        // Only the first call of each window posts a reset; later calls just increment.
        if (resetScheduled)
            return

        // On a thread without a Looper, nothing is posted.
        Looper.myLooper()?.let { looper ->
            Handler(looper).postDelayed({
                resetAttemptCounter()
            }, 1000)
        }

        resetScheduled = true
    }
}
