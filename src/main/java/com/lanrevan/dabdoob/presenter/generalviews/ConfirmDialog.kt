/*
 * Builds and shows a bottom sheet confirmation around a LoginAlertView, where cancelling only
 * dismisses the sheet and accepting runs the caller's action before dismissing.
 */
package com.lanrevan.dabdoob.presenter.generalviews

import android.content.Context
import app.callback.NoArgAction
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.loginalert.LoginAlertView

object ConfirmDialog {
    fun showLogoutDialog(context: Context, act0: NoArgAction, title: String, desc: String, cancel: String,accept:String) {
        val dialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialog)
        val view = LoginAlertView(context, { dialog.dismiss() }, DismissAction(dialog))
        view.setActions({ dialog.dismiss() }
        , {
        act0.call()
        dialog.dismiss()
    })
        view.setContent(title, desc, cancel, accept)
        dialog.setContentView(view)
        dialog.show()

    }

    /**
     * Lets the dialog's dismissal be passed where a NoArgAction is expected.
     */
    class DismissAction(private val dialog: BottomSheetDialog) : NoArgAction {
        override fun call() {
            dialog.dismiss()
        }}
}
