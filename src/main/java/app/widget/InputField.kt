/*
 * Wraps an EditText in a Material TextInputLayout inside a rounded RelativeLayout, with a red
 * error line below it, and sets the frame and hint colours in response to focus, typing and error
 * calls. Each edit runs the text watcher. The watcher switches to the accent style, hides the
 * error, and sends the text with Latin digits to changeCallback. For right-to-left languages it
 * also rewrites the text through AppUtils.toRtlText. Focus changes go through onFocusChange, which
 * applies accent or gray styling, or keeps a shown error, depending on setBgWhenFocus. When
 * isOtherBackground is set, every background setter except setNormalStyle leaves the background
 * alone.
 */
package app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.common.AppUtils
import com.google.android.material.textfield.TextInputLayout
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider
import db.LanguageManager
import top.defaults.drawabletoolbox.DrawableBuilder

@SuppressLint("ViewConstructor")
class InputField(
    context: Context,
    focusCallBack: ((Float) -> Unit)? = null,
    changeCallback : ((inputField: InputField, text : String) -> Unit)? = null,
    isOtherBackground : Boolean = false,
    isBig : Boolean = false
) : LinearLayout(context) {
    var changeCallback : ((inputField: InputField, text : String) -> Unit)? = changeCallback
    var focusCall : ((Boolean) -> Unit)? = null
    private val otherBackground = isOtherBackground
    private val big = isBig
    val relativeMain = RelativeLayout(context)
    var textInputLayout = TextInputLayout(context)
    var textInputEditText: EditText =
        EditText(textInputLayout.context)
    var required: Boolean = false
    var validationRegex : String? = null
    /**
     * When false, focus changes stop switching between the accent and gray frames and only affect
     * a field whose error line is showing; reset() sets it back to true.
     */
    var setBgWhenFocus = true
    val txtError = TitleTextView(context)

    companion object {
        private fun onFocusChange(
            thisField: InputField,
            focusCallBack: ((Float) -> Unit)?,
            v: View?,
            b: Boolean
        ) {
            // Both callbacks fire before any styling is applied; focusCallBack receives the
            // field's y, its vertical offset within its parent, not the focus flag.
            thisField.focusCall?.invoke(b)
            focusCallBack?.invoke(thisField.y)
            if (thisField.setBgWhenFocus) {
                if (b) {
                    thisField.textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(ColorProvider.accentColor))
                    thisField.setBorderBackground(ColorProvider.accentColor, true)
                } else {
                    thisField.textInputLayout.setDefaultHintTextColor(
                        ColorStateList.valueOf(
                            ColorProvider.grayTextColor
                        )
                    )
                    thisField.setBorderBackground(ColorProvider.grayBox, false)
                }
            } else {
                // With focus styling off, gaining focus redraws the error with its current
                // message, and losing focus leaves a red-bordered white frame while the message
                // stays visible.
                if (thisField.txtError.visibility == View.VISIBLE) {
                    if (b)
                        thisField.showError(thisField.txtError.text.toString())
                    else
                        thisField.setDefaultBackground()
                }
            }
        }
    }

    private fun setDefaultBackground() {
        if (!otherBackground)
        relativeMain.background =
            DrawableBuilder().strokeWidth(SizeProvider.dpToPx(2)).strokeColor(ColorProvider.red)
                .solidColor(ColorProvider.white).cornerRadius(SizeProvider.selectImageRadius.toInt()).build()
    }

    /**
     * A bordered frame is white with a 2dp stroke in strokeColor; an unbordered frame is a flat
     * grayBox fill with no stroke, which is the idle look.
     */
    fun setBorderBackground(strokeColor: Int, isBorder: Boolean) {
        if (!otherBackground)
            relativeMain.background = DrawableBuilder().strokeWidth(if (isBorder) SizeProvider.dpToPx(2) else 0)
                .strokeColor(strokeColor)
                .solidColor(if (isBorder) ColorProvider.white else ColorProvider.grayBox)
                .cornerRadius(SizeProvider.selectImageRadius.toInt()).build()

    }


    fun reset() {
        // setText fires the watcher, which briefly applies the accent style, and then restores the
        // gray frame itself; the hint colour, the focus-styling flag and the error line are reset
        // after that.
        setText("")
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(ColorProvider.grayTextColor))
        setBgWhenFocus = true
        txtError.visibility = View.GONE
    }

    /**
     * Unlike the other background setters, this one ignores isOtherBackground and replaces the
     * background with a plain grayBox fill that has no stroke.
     */
    fun setNormalStyle() {
        relativeMain.background =
            DrawableBuilder().solidColor(ColorProvider.grayBox).cornerRadius(SizeProvider.selectImageRadius.toInt())
                .build()
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(ColorProvider.grayTextColor))
        txtError.visibility = View.GONE
    }

    fun setGrayHintColor() {
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(ColorProvider.grayTextColor))
    }

    init {
        orientation = VERTICAL
        id = generateViewId()
        gravity = Gravity.CENTER_VERTICAL
        textInputEditText.inputType = InputType.TYPE_CLASS_TEXT
        textInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeProvider.mediumTextSize.toFloat())
        textInputEditText.typeface = TypeFaceProvider.instance?.semiBold
        textInputEditText.setBackgroundColor(ColorProvider.transparent)
        textInputEditText.setPadding(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0)
        (relativeMain).setPadding(0, SizeProvider.smallPadding, 0, SizeProvider.normalPadding)

        // Regular fields are editTextH minus smallPadding and generalMargin tall; big fields are a
        // fixed 120dp.
        textInputLayout.addView(
            textInputEditText,
            ParamsProvider.Linear.get(
                ViewGroup.LayoutParams.MATCH_PARENT, if (!big)
                    SizeProvider.editTextH - (SizeProvider.smallPadding + SizeProvider.generalMargin) else SizeProvider.dpToPx(120)
            )
        )

        textInputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every edit, including a programmatic setText, clears a shown error and switches
                // to the accent frame.
                setAccentStyle()
                // The callback sees the text before any right-to-left conversion. If the
                // conversion changes it, the setText below re-enters this method, and the callback
                // fires a second time with the converted text.
                this@InputField.changeCallback?.invoke(this@InputField, AppUtils.toLatinDigits(s.toString()))
                val isRtl: Boolean = LanguageManager.getCurrentLang().rtl
                if (isRtl) {
                    val convertedText = AppUtils.toRtlText(s.toString())
                    // Text is rewritten only when the conversion changed something, so the
                    // re-entrant call stops once the conversion leaves the text as it is; the
                    // caret is then placed after the last character.
                    if (convertedText != s.toString()) {
                        textInputEditText.setText(convertedText)
                        textInputEditText.setSelection(textInputEditText.length())
                    }
                }

            }
        })
        setBorderBackground(ColorProvider.grayBox, false)

        relativeMain.addView(
            textInputLayout,
            ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        textInputEditText.setOnFocusChangeListener { v, b ->
            onFocusChange(
                this,
                focusCallBack,
                v,
                b
            )
        }
        // The framed input comes first, and the hidden error line sits below it, indented by
        // normalPadding.
        addView(relativeMain, ParamsProvider.Linear.defaultParams())
        addView(txtError, ParamsProvider.Linear.wrapContent().margins(SizeProvider.normalPadding, SizeProvider.verySmallPadding, 0, 0))
        txtError.setTextSizePixel(SizeProvider.normalTextSize)
        txtError.setTextColor(ColorProvider.red)
        txtError.visibility = View.GONE
        textInputEditText.setHintTextColor(ColorProvider.grayTextColor)
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(ColorProvider.grayTextColor))
        textInputLayout.setTypeface(TypeFaceProvider.instance?.semiBold)
    }

    /**
     * A required field gets an asterisk after its hint, so "Email" becomes "Email*".
     */
    fun setHint(hintText: String, required : Boolean = false) {
        this.required = required
        if (required) {
            textInputLayout.hint = "$hintText*"
        } else {
            textInputLayout.hint = "$hintText"
        }
    }

    /**
     * The gray frame is restored after the watcher's accent style, so text set in code looks idle
     * while typed text looks active.
     */
    fun setText(text: String?) {
        textInputEditText.setText(text)
        setBorderBackground(ColorProvider.grayBox, false)
    }

    /**
     * Returns the text passed through AppUtils.toLatinDigits, the same form that changeCallback
     * receives.
     */
    fun getText(): String {
        return AppUtils.toLatinDigits(textInputEditText.text.toString())
    }

    /** The same text, for callers that read it as a property. */
    @get:JvmName("textValue")
    val text: String
        get() = getText()

    fun setEndIconMode() {
        textInputLayout.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
    }

    /**
     * Shows a red 2dp frame and a red hint; a null message leaves the error line visible but
     * empty. The next edit, setAccentStyle, setNormalStyle or reset hides it again.
     */
    fun showError(errorMessage: String? = null) {
        setBorderBackground(ColorProvider.red, true)
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(ColorProvider.red))
        txtError.text = errorMessage
        txtError.visibility = View.VISIBLE
    }

    fun setAccentStyle() {
        setBorderBackground(ColorProvider.accentColor, true)
        textInputLayout.setDefaultHintTextColor(
            ColorStateList.valueOf(
                ColorProvider.accentColor
            )
        )
        txtError.visibility = View.GONE
    }

    /**
     * The id goes on the inner EditText, while this layout keeps its generated id.
     */
    fun setInputFieldId(id: Int) {
        textInputEditText.id = id
    }

    fun setInputType(inputType: Int) {
        textInputEditText.inputType = inputType
    }

    /**
     * Sets both the forward and the downward focus target. For another InputField, next is the id
     * given through its setInputFieldId, since focus lands on its inner EditText.
     */
    fun setNextId(next: Int) {
        textInputEditText.nextFocusForwardId = next
        textInputEditText.nextFocusDownId = next
    }
}
