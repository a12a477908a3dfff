/*
 * Bottom-sheet panel showing the details of one gift card: a title bar, the card image beside a QR
 * code of its code, the code box, a details list, and share and redeem buttons. setup fills the
 * child views, encodes the QR code, and decides whether the QR code and buttons are shown, hiding
 * them for a redeemed card. setup must run before either button is tapped, because both actions
 * read the lateinit card item and would throw otherwise. The accept action passes the code, the
 * amount and the card row view to the caller. The deny action passes the code and the amount.
 */
package giftcard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.callback.NoArgAction
import app.checkout.OrderSummaryView
import app.common.AppUtils
import com.journeyapps.barcodescanner.BarcodeEncoder
import app.widget.TitleBarLayout
import com.google.zxing.BarcodeFormat
import com.lanrevan.dabdoob.core.entity.Detail
import com.lanrevan.dabdoob.core.entity.GiftCardItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ConfirmView

@SuppressLint("ViewConstructor")
class GiftCardView(context: Context,  acceptAct: (String, Double, View) -> Unit ,  denyAct: (String,Int) -> Unit, callbackClose: () -> Unit): LinearLayout(context) {


    //region Initiations
    val txtTitle = TitleBarLayout(context, callbackClose)

    //card Details
    private val cardLeft = RelativeLayout(context)
    private val giftCardCell  = GiftCardCell(context)

    private val qrContainer = RelativeLayout(context)
    val imageQr  = ImageView(context)

    val linearGiftCell = LinearLayout(context)

    private val codeView = GiftCardCodeView(context)

    private val detailsView = OrderSummaryView(context)

    /**
     * The accept button is titled for sharing and the deny button for redeeming. Both do nothing
     * if the card has no code.
     */
    private val confirmView= ConfirmView.Builder(context)
        .setAcceptTitle(StringProvider.shareButton)
        .setDenyTitle(StringProvider.redeemButton)
        .setTitle("")
        .setBackgroundEnabled(false)
        .setAcceptAct(object : NoArgAction {
            override fun call() {
                cardItem.code?.also { code ->
                    acceptAct.invoke(code,cardItem.amount.toDouble(), linearGiftCell)
                }
            }
        })
        .setDenyAct2(object : NoArgAction {
            override fun call() {
                cardItem.code?.also { code ->
                    denyAct.invoke(code,cardItem.amount)
                }
            }
        })
        .build()

    //endregion

    init {
        this.background = AppUtils.createBottomSheetBackground()
        orientation = LinearLayout.VERTICAL

        //TitleBar
        addView(txtTitle,ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding,SizeProvider.normalPadding,SizeProvider.normalPadding,0))


        //Card View
        addView(linearGiftCell,ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding,SizeProvider.veryLargePadding,SizeProvider.normalPadding,0))
        linearGiftCell.setBackgroundColor(ColorProvider.white)
        linearGiftCell.orientation = LinearLayout.HORIZONTAL
        // Both halves take weight 1, so the image and the QR code each get half the row width.
        linearGiftCell.addView(cardLeft, ParamsProvider.Linear.availableWidthParams(1f))

        linearGiftCell.addView(qrContainer, ParamsProvider.Linear.availableWidthParams(1f))

        cardLeft.addView(giftCardCell, ParamsProvider.Relative.get(SizeProvider.giftCellW, LinearLayout.LayoutParams.WRAP_CONTENT).centerInParent())

        qrContainer.addView(imageQr, ParamsProvider.Relative.get(SizeProvider.imageQrSize, SizeProvider.imageQrSize).centerInParent())

        addView(codeView,ParamsProvider.Linear.get(LinearLayout.LayoutParams.MATCH_PARENT,SizeProvider.showCardViewH).margins(SizeProvider.normalPadding,SizeProvider.veryLargePadding,SizeProvider.normalPadding,0))

        addView(detailsView,ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding,SizeProvider.veryLargePadding,SizeProvider.normalPadding,SizeProvider.veryLargePadding))
        // The summary's own heading is hidden, leaving only the detail rows.
        detailsView.txtTitle.visibility = View.GONE

        addView(confirmView,ParamsProvider.Linear.defaultParams())

        txtTitle.setup(StringProvider.cardDetails)

    }


    private fun showQrSection() {
        qrContainer.visibility = View.VISIBLE
        confirmView.visibility = View.VISIBLE
    }

    private fun hideQrSection() {
        qrContainer.visibility = View.GONE
        confirmView.visibility = View.GONE
    }


    private lateinit var cardItem: GiftCardItem

    fun setup(cardItem: GiftCardItem){
        val qrSize = SizeProvider.imageQrSize
        this.cardItem = cardItem
        // The QR code is encoded at 512x512 pixels and center-cropped into the smaller square
        // image view. With no code the bitmap is null, and the image is cleared.
        val bitmap: Bitmap? = cardItem.code?.let { BarcodeEncoder().encodeBitmap(it,
            BarcodeFormat.QR_CODE, 512, 512) }
        imageQr.setImageBitmap(bitmap)
        imageQr.scaleType = ImageView.ScaleType.CENTER_CROP

        cardItem.code?.also {
            codeView.setup(it)
        }

        cardItem.image?.also {
            giftCardCell.setup(it)
        }

        val details = arrayListOf<Detail>()

        // The QR section is shown first, so a view reused for an unredeemed card after a redeemed
        // one gets its QR code and buttons back. The redeemed branch below may hide them again.
        showQrSection()

        // A redeemed card shows who redeemed it and hides the QR code and actions
        cardItem.redeemed?.also {
            details.add(Detail(StringProvider.redeemedBy,it.name))
            details.add(Detail(StringProvider.redeemedAt,AppUtils.formatUtcDateTime(it.date).orEmpty()))
            hideQrSection()
        }

        // The purchase date is listed only when it formats successfully. A redeemed date that
        // fails to format still adds a row, with an empty value.
        cardItem.purchased?.also {
            val purchased = AppUtils.formatUtcDateTime(it)
            if (purchased != null){
                details.add(Detail(StringProvider.purchasedAt,purchased))
            }
        }
        // The details appear in this order: redeemed by, redeemed at, purchased at, with any
        // missing entries left out.
        detailsView.set(details)
    }


}
