/*
 * Shows a two-button bar where one button opens a bottom sheet for entering a gift card code and
 * the other runs act0. The sheet's dismiss callbacks close the shared bottomSheetDialog, and its
 * QR action hands the InputField to qrClick. A code submitted from the sheet reaches redeemAct
 * only when it is at least SizeProvider.giftCardLimitChar long; shorter codes get an error toast
 * instead. The sheet is built lazily on the first redeem press.
 */
package com.lanrevan.dabdoob.presenter.ui.wallet.views

import toast.ToastPresenter as Dialogs
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.ui.buttonpair.DualButtonLayout
import app.callback.NoArgAction
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import app.common.AppUtils
import app.ui.feedback.BottomSheetFactory
import app.widget.InputField
import app.widget.TitleTextView

@SuppressLint("ViewConstructor")
class WalletButtonView(
    context: Context,
    val act0: NoArgAction,
    val redeemAct: (string: String) -> Unit,
    val qrClick: (input: InputField) -> Unit,
) : RelativeLayout(context) {
    val towButton = DualButtonLayout(context)
    private val container = LinearLayout(context)
    var bottomSheetDialog: BottomSheetDialog? = null
    val txtTitle = TitleTextView(context)
    /**
     * Both plain callbacks given to the sheet dismiss the dialog, and they do nothing until the
     * sheet has first been shown, because bottomSheetDialog is still null.
     */
    val giftCardBottomSheet = GiftCardDialogView(context, object : NoArgAction {
        override fun call() {
           bottomSheetDialog?.dismiss()
        }
    },
           {
               bottomSheetDialog?.dismiss()
           }
    ) { qrClick(it) }
    var h: Int = 0
    var open = false

    init {

        container.orientation = LinearLayout.VERTICAL
        txtTitle.setTextSizePixel(SizeProvider.normalTextSize)
        txtTitle.setTextColor(ColorProvider.grayTextColor)
        txtTitle.text = StringProvider.enterCodeOrUseQrCode
        txtTitle.gravity = Gravity.CENTER
        // Titles and actions are paired by position: the redeem title goes with showGiftCardDialog
        // and the charge title with act0.
        towButton.setButtonTitles(StringProvider.redeemCardButton, StringProvider.chargeButton)
        towButton.setActions(object : NoArgAction {
            override fun call() {
                showGiftCardDialog()
            }
        }, act0)
        container.addView(txtTitle, ParamsProvider.Linear.defaultParams().margins(0, 0, 0, 0))
        container.addView(towButton, ParamsProvider.Linear.defaultParams().margins(0, 0, 0, SizeProvider.smallPadding))



        giftCardBottomSheet.setOnClick {
        // Codes shorter than SizeProvider.giftCardLimitChar never reach redeemAct and only produce
        // a toast.
        if (it.length >= SizeProvider.giftCardLimitChar) {
            redeemAct(it)
        } else {
            Dialogs.show(
                context,
                StringProvider.minimumCharError("12"),
                this
            )
        }
    }




    addView(container, ParamsProvider.Relative.defaultParams())
    background = AppUtils.createBottomSheetBackground()
    // The title is built and added but hidden, so only the buttons show.
    txtTitle.visibility = View.GONE
}

    // The sheet is created and shown on first use, then re-shown afterwards
    fun showGiftCardDialog() {
        if (bottomSheetDialog == null) {
            // showSheet both builds and shows the sheet; keeping its result lets later presses and
            // the sheet's callbacks reuse the same dialog.
            bottomSheetDialog = BottomSheetFactory.showSheet(context, giftCardBottomSheet)
        } else {
            bottomSheetDialog?.show()
        }
    }

}
