/*
 * Shows a bottom sheet dialog whose content is a ChangeAreaView built lazily with the given title.
 * Assigning a no-button callback or a shadow callback also attaches a debounced click listener to
 * the matching child of that view, so it forces the view to be created even before the dialog is
 * shown.
 */
package com.lanrevan.dabdoob.presenter

import android.content.Context
import android.os.Bundle
import android.view.View
import app.views.ChangeAreaView
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.presenter.generalviews.ViewHelpers

class ChangeAreaDialogFragment (context: Context,
                                titleString: String):
    BottomSheetDialog(context, R.style.CustomBottomSheetDialog) {

    private var shadowCallback: (() -> Unit)? = null
    var noButtonCallback: (() -> Unit)? = null
    set(value) {
        field = value
        ViewHelpers.setDebouncedClickListener(mainView.noButton) { onNoButtonClicked(it) }
    }

    /**
     * The view's own action lambda also reads noButtonCallback when it runs, so a later assignment
     * is still seen.
     */
    private val mainView: ChangeAreaView by lazy {
        ChangeAreaView(context, titleString) { noButtonCallback?.invoke() }
    }

    private fun onNoButtonClicked(view: View) {
        noButtonCallback?.invoke()
    }

    private fun onShadowClicked(view: View) {
        shadowCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mainView)
    }

    fun setShadowCallback(value: (() -> Unit)?) {
        shadowCallback = value
        ViewHelpers.setDebouncedClickListener(mainView.shadowLayout) { onShadowClicked(it) }
    }
}
