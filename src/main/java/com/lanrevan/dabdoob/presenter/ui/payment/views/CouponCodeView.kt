/*
 * Lays out a coupon entry row: a rounded gray box holding the code field and a QR icon takes
 * weight 0.7, and a submit button takes weight 0.3. Typing drives the button's color and enabled
 * state, and a click sends the trimmed, non-empty code to act1. Any focus change on the field
 * reports this row's y position through focusCallBack. The submit button is added only after the
 * input box has been laid out, so that its height matches the box.
 */
package com.lanrevan.dabdoob.presenter.ui.payment.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import app.callback.SingleArgAction
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import app.image.IconContainerView
import top.defaults.drawabletoolbox.DrawableBuilder
import app.widget.CodeInputField
import app.widget.TitleTextView

@SuppressLint("ViewConstructor")
class CouponCodeView(
    context: Context,
    act1: SingleArgAction<String>, val focusCallBack: (Float) -> Unit
) : LinearLayout(context) {
    var redeem = false
    val linearEditText: LinearLayout = LinearLayout(context)
    private var codeInput = CodeInputField(context)
    private var submitButton: TitleTextView = TitleTextView(context)
    val iconQr = IconContainerView(context)

    init {
        orientation = HORIZONTAL
        linearEditText.orientation = HORIZONTAL
        codeInput.setBackgroundColor(ColorProvider.transparent)
        // Width 0 with weight 1 lets the field take whatever the icon leaves.
        linearEditText.addView(codeInput, Linear(0, WRAP_CONTENT, 1f).gravity(Gravity.CENTER).margin(SizeProvider.normalPadding))
           linearEditText.addView(iconQr,
               Linear.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize).gravity(Gravity.CENTER).margin(0, 0, SizeProvider.normalPadding, 0)
           )


        // Assigning a new array replaces any filters the field already had and upper-cases input,
        // so typing save10 shows SAVE10.
        codeInput.editText.filters = arrayOf(InputFilter.AllCaps())
        submitButton.setTextColor(ColorProvider.grayTextColor)

        // Any non-empty text, even spaces, turns the button accent-colored and enables it;
        // clearing the field makes it gray and disabled again.
        codeInput.setTextChangeListener {
            if (it.length > 0) submitButton.setTextColor(ColorProvider.accentColor)
            else submitButton.setTextColor(ColorProvider.grayTextColor)
            submitButton.isEnabled = it.length > 0
        }
        // This fires on both gaining and losing focus, and y here is this row's vertical position
        // in its parent, not the field's.
        codeInput.editText.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            focusCallBack.invoke(y)
        }

        submitButton.text = StringProvider.submitButton
        submitButton.setTextSizePixel(SizeProvider.mediumTextSize)
        submitButton.centerText()
        submitButton.background = DrawableBuilder().strokeColor(ColorProvider.grayBorder).strokeWidth(
            SizeProvider.oneUnit
        ).cornerRadius(SizeProvider.selectImageRadius.toInt()).build()
        codeInput.editText.hint = StringProvider.checkoutCode
        codeInput.applyDefaultStyle()
        // The input type is set after applyDefaultStyle, so this value stands whatever that call
        // configures.
        codeInput.editText.inputType = InputType.TYPE_CLASS_TEXT
        codeInput.setTextSizePixel(SizeProvider.mediumTextSize)
        // Trimming happens only here, so an input of two spaces enables the button but is dropped
        // on click, and act1 is not called.
        submitButton.setOnClickListener {
            val submittedCode = codeInput.editText.text.toString().trim()
            if (submittedCode.isNotEmpty()) {
                act1.accept(submittedCode)
            }
        }
        iconQr.setIcon(IconProvider.qrCodeIcon)

        linearEditText.background = DrawableBuilder().solidColor(ColorProvider.grayBox).cornerRadius(SizeProvider.selectImageRadius.toInt())
            .build()
        addView(linearEditText, Linear(0, WRAP_CONTENT, 0.7f).margins(0, 0, SizeProvider.normalPadding, 0))

        // The submit button matches the input row's height, known only after layout
        linearEditText.post {
            // The height is read once, when the posted task runs, so later changes to the box's
            // height are not followed; until that task runs, the row has no submit button.
            addView(
                submitButton, Linear(0, linearEditText.height, 0.3f)
            )
        }
    }

    /**
     * Each call sets a fresh tag object and replaces the field's text; a null code leaves the
     * field empty.
     */
    fun setAsValid(code: String?) {
        // A non-null tag marks the entered code as already validated
        tag = Any()
        codeInput.editText.setText(code)
    }
}
