/*
 * Builds the payment-success bottom sheet as a vertical stack: a title, a success animation, a
 * confirmation line, a referral footer and a row holding a receipt button and a new-order button.
 * Everything is created, styled and laid out in the constructor. The two buttons report taps only
 * through the onDownload and onCart callbacks, which callers assign after construction. The
 * referral chip is not requested while the view is built; the owner calls attachFragment, which
 * hands the FragmentManager given to the constructor to the footer.
 */
package com.lanrevan.dabdoob.presenter.ui.payment

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import app.common.AppUtils
import referral.view.ReferralChipContainer
import app.ui.widgets.StyledButton
import widgets.TitleIconView
import app.widget.TitleBarLayout
import app.widget.TitleTextView

/**
 * Lint's ViewConstructor warning is silenced because the constructor also needs a FragmentManager,
 * so this view cannot be inflated from XML and is built only in code.
 */
@SuppressLint("ViewConstructor")
class SuccessPaymentBottomView(context: Context, private val fragmentManager: FragmentManager) :
    LinearLayout(context) {
    var animate: LottieAnimationView = LottieAnimationView(context)
    var txtTitle: TitleBarLayout = TitleBarLayout(context) {}
    private var subtitle = TitleTextView(context)
    private val footerView = ReferralChipContainer(context)
    private var buttonRow = LinearLayout(context)
    private var receiptButton = TitleIconView(context)
    private var newOrderButton = TitleIconView(context)
    private val newOrderContainer = StyledButton(context)

    /**
     * Both callbacks start as no-ops and are read when a tap arrives, so assigning them after
     * construction takes effect on the next tap; until then taps do nothing.
     */
    var onDownload: () -> Unit = {}
    var onCart: () -> Unit = {}

    init {
        orientation = VERTICAL
        // A generated id gives the sheet a unique id at runtime, since it is created in code
        // rather than from a layout with an id.
        id = generateViewId()
        val backgroundBox = AppUtils.createBottomSheetBackground()
        background = backgroundBox
        setPadding(0, SizeProvider.mediumPadding, 0, 0)

        subtitle.centerText()
        subtitle.text = StringProvider.orderSuccessfullySubmitted
        subtitle.setTextColor(ColorProvider.blackTextColor)
        subtitle.setTextSizePixel(SizeProvider.mediumTextSize)

        txtTitle.setup(StringProvider.paymentSuccessful)

        // The animation is loaded from a raw resource and started here, so it is already playing
        // as soon as the view is built.
        animate.setAnimation(R.raw.alert_success)
        animate.playAnimation()


        // Int.MAX_VALUE as corner radius gives fully rounded ends
        val rectangleDrawable =
            AppUtils.createRoundedDrawable(
                ColorProvider.grayBorder,
                Int.MAX_VALUE,
                true
            )

        receiptButton.background = rectangleDrawable
        receiptButton.setText(StringProvider.getReceiptButton)
        receiptButton.setTextColor(ColorProvider.accentColor)
        receiptButton.setTextSize(SizeProvider.largeTextSize)
        receiptButton.title.setBold(true)

        newOrderButton.setTextColor(ColorProvider.white)
        newOrderButton.setText(StringProvider.newOrderButton)
        newOrderButton.setTextSize(SizeProvider.largeTextSize)
        newOrderButton.title.setBold(true)

        buttonRow.orientation = HORIZONTAL
        val roundDrawable = AppUtils.createRoundedDrawable(
            ColorProvider.accentColor, Int.MAX_VALUE, false
        )


        newOrderButton.background =roundDrawable


        buttonRow.addView(
            receiptButton,
            Linear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeProvider.buttonHeight,
                1f
            ).margins(
                SizeProvider.normalPadding, SizeProvider.normalPadding, 0, SizeProvider
                    .normalPadding
            )
        )



        // The inner button is shorter than the row's button height by two small paddings: with a
        // buttonHeight of 48 and a smallPadding of 4 it is 40 tall, which leaves room inside the
        // styled container.
        newOrderContainer.addView(
            newOrderButton,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight-SizeProvider.smallPadding*2)
        )
        // The receipt button and this container both carry weight 1f, so the row shares its width
        // between them.
        buttonRow.addView(
            newOrderContainer,
            Linear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            ).margins(SizeProvider.normalPadding)
        )

        // Children are added in the same top-to-bottom order in which they appear on screen, so
        // reordering these calls reorders the sheet.
        addView(
            txtTitle,
            Linear.wrapContent().gravity(Gravity.CENTER).margins
                (SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0)
        )

        addView(
            animate,
            Linear.get(SizeProvider.successSize, SizeProvider.successSize).margins(
                0, SizeProvider.bigPadding, 0, 0
            ).gravity(Gravity.CENTER)
        )

        addView(
            subtitle,
            Linear.wrapContent().margins(
                SizeProvider.varyXBigPadding, SizeProvider
                    .normalPadding, SizeProvider.varyXBigPadding, 0
            ).gravity(Gravity.CENTER)
        )

        addView(
            footerView,
            Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.bigPadding, SizeProvider.normalPadding, SizeProvider
                    .mediumPadding
            ).gravity(Gravity.CENTER)
        )

        addView(
            buttonRow,
            Linear.defaultParams().margins(
                0,
                SizeProvider.veryLargePadding,
                0,
                SizeProvider.smallPadding
            )
        )

        // The listener sits on the container rather than on newOrderButton, so the whole styled
        // button area triggers onCart.
        ViewClickUtil.setDebouncedClickListener(newOrderContainer) {
            onCart.invoke()
        }
        ViewClickUtil.setDebouncedClickListener(receiptButton) {
            onDownload.invoke()
        }
    }

    /**
     * Until this runs, the footer stays as it was constructed; the chip is shown through the
     * FragmentManager passed to the constructor.
     */
    fun attachFragment() {
        footerView.showReferralChip(fragmentManager)
    }
}
