package app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.AppUtils
import app.media.loadImage
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.libphone.Phone
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider
import com.lanrevan.dabdoob.core.preferences.Preferences
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * Phone field: a rounded box with the country flag and dial code (imageLayout, tapped to pick a
 * country) beside the number input, a hint line above and an error line below. Built only in
 * code.
 */
@SuppressLint("ViewConstructor")
class PhoneInputView(
    context: Context,
    onTextChanged: ((view: PhoneInputView, text: String) -> Unit)? = null
) : LinearLayout(context) {
    var onTextChanged: ((view: PhoneInputView, text: String) -> Unit)? = onTextChanged
    var focusAct: ((Boolean) -> Unit)? = null
    val txtHint = TitleTextView(context)
    val boxLayout = LinearLayout(context)
    val imageLayout = LinearLayout(context)
    private val flagImage = ImageView(context)
    private val txtCode = TitleTextView(context)
    val editPhone = EditText(context)
    val txtError = TitleTextView(context)

    /**
     * The dial code with its "+", for example "+965".
     */
    var code: String = Preferences.instance?.country?.dialCode ?: ""
        private set

    private var hasErrorFocus = false

    /**
     * True while an error is flagged, so focus does not paint the accent style over it.
     */
    val errorFocus: Boolean
        get() = hasErrorFocus

    init {
        orientation = VERTICAL
        id = generateViewId()
        boxLayout.orientation = HORIZONTAL
        boxLayout.gravity = Gravity.CENTER_VERTICAL
        imageLayout.orientation = HORIZONTAL
        imageLayout.gravity = Gravity.CENTER_VERTICAL
        imageLayout.setPadding(SizeProvider.normalPadding, 0, SizeProvider.smallPadding, 0)
        imageLayout.addView(flagImage, ParamsProvider.Linear.get(SizeProvider.dpToPx(24), SizeProvider.dpToPx(16)))
        imageLayout.addView(txtCode, ParamsProvider.Linear.wrapContent().margins(SizeProvider.smallPadding, 0, 0, 0))
        txtCode.setTextSizePixel(SizeProvider.mediumTextSize)
        txtCode.setTextColor(ColorProvider.blackTextColor)
        txtCode.text = code

        editPhone.id = generateViewId()
        editPhone.inputType = InputType.TYPE_CLASS_PHONE
        editPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeProvider.mediumTextSize.toFloat())
        editPhone.typeface = TypeFaceProvider.instance?.semiBold
        editPhone.setBackgroundColor(ColorProvider.transparent)
        editPhone.setPadding(SizeProvider.smallPadding, 0, SizeProvider.normalPadding, 0)
        // Phone numbers read left to right in every language.
        editPhone.textDirection = View.TEXT_DIRECTION_LTR
        editPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                this@PhoneInputView.onTextChanged?.invoke(this@PhoneInputView, text)
            }
        })
        editPhone.setOnFocusChangeListener { _, hasFocus -> focusAct?.invoke(hasFocus) }

        boxLayout.addView(imageLayout, ParamsProvider.Linear.get(LayoutParams.WRAP_CONTENT, SizeProvider.editTextH))
        boxLayout.addView(editPhone, ParamsProvider.Linear.get(0, SizeProvider.editTextH).apply { weight = 1f })

        txtHint.setTextSizePixel(SizeProvider.normalTextSize)
        txtHint.setTextColor(ColorProvider.grayTextColor)
        txtError.setTextSizePixel(SizeProvider.normalTextSize)
        txtError.setTextColor(ColorProvider.red)
        txtError.visibility = View.GONE

        addView(txtHint, ParamsProvider.Linear.wrapContent().margins(SizeProvider.normalPadding, 0, 0, SizeProvider.verySmallPadding))
        addView(boxLayout, ParamsProvider.Linear.defaultParams())
        addView(txtError, ParamsProvider.Linear.wrapContent().margins(SizeProvider.normalPadding, SizeProvider.verySmallPadding, 0, 0))
        setBoxBackground(ColorProvider.grayBox, false)
        Preferences.instance?.country?.let { setCountry(it) }
    }

    /**
     * The number as typed, with its digits passed through toLatinDigits.
     */
    val text: String
        get() = AppUtils.toLatinDigits(editPhone.text.toString())

    /**
     * The dial code followed by the number.
     */
    val phone: String
        get() = code + text

    fun setHint(hintText: String) {
        txtHint.text = hintText
    }

    fun setCountry(country: Country) {
        code = if (country.dialCode.startsWith("+")) country.dialCode else "+" + country.dialCode
        txtCode.text = code
        country.image?.let { flagImage.loadImage(it) }
    }

    /**
     * Shows the country and, when a parsed number is given, its national part.
     */
    fun bindCountry(country: Country, phone: Phone?) {
        setCountry(country)
        phone?.let { editPhone.setText(it.number) }
    }

    fun setErrorFocus(isError: Boolean) {
        hasErrorFocus = isError
    }

    /**
     * isBorder false gives the gray idle box with no stroke.
     */
    fun setBoxBackground(strokeColor: Int, isBorder: Boolean) {
        boxLayout.background = DrawableBuilder().strokeWidth(if (isBorder) SizeProvider.dpToPx(2) else 0)
            .strokeColor(strokeColor)
            .solidColor(if (isBorder) ColorProvider.white else ColorProvider.grayBox)
            .cornerRadius(SizeProvider.selectImageRadius.toInt()).build()
    }

    fun showError(errorMessage: String?) {
        setBoxBackground(ColorProvider.red, true)
        txtHint.setTextColor(ColorProvider.red)
        txtError.text = errorMessage
        txtError.visibility = View.VISIBLE
    }

    fun showAccentFocus() {
        setBoxBackground(ColorProvider.accentColor, true)
        txtHint.setTextColor(ColorProvider.accentColor)
        txtError.visibility = View.GONE
    }

    /**
     * Back to the idle look, keeping the number.
     */
    fun resetState() {
        hasErrorFocus = false
        setBoxBackground(ColorProvider.grayBox, false)
        txtHint.setTextColor(ColorProvider.grayTextColor)
        txtError.visibility = View.GONE
    }

    /**
     * clearText true also empties the number; the idle look is restored either way.
     */
    fun resetInput(clearText: Boolean) {
        if (clearText) editPhone.setText("")
        resetState()
    }
}
