/*
 * Shows a bottom sheet that edits one setting value, either an email, a name or a password, and
 * enables its save button only while the typed text passes validation. The Type given at
 * construction picks which validator the main field's change callback runs. configure then fills
 * the texts and appends views to the vertical container: the second, new-password field in
 * password mode, and then the button. It is written to run once, because the same child views are
 * added each time. A click goes to act0 with one field's text, or to passAct with both texts in
 * password mode.
 */
package com.lanrevan.dabdoob.presenter.ui.settings.settingDialogViews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.widgets.StyledButton
import app.callback.TwoArgAction
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.provider.margin
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import app.common.AppUtils
import app.media.isValidEmail
import app.media.isValidPassword
import app.media.isValidUsername
import app.widget.InputField
import app.widget.TitleTextView
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
class ChangeBottomSheetView(
context: Context,
val act0: TwoArgAction<String, InputField>? = null,
type: Type,
private  val isEnableButton: Boolean =false,
private  val passAct: ((String, String,InputField,InputField) -> Unit)? = null
) : FrameLayout(context){
    private var emailValid = false
    private var nameValid = false
    /**
     * In password mode the button is enabled only while both of these flags are true.
     */
    private var passValid = false
    private var newPassValid =false
    /**
     * Set only by configure and read only by onButtonClick; it is separate from the constructor's
     * Type, so the two must be passed consistently by the caller.
     */
    private var passwordMode =false
    val txtTitle = TitleTextView(context)
    val txtDescription = TitleTextView(context)
    /**
     * Every text change is routed by the Type fixed at construction; the when covers all three
     * enum values.
     */
    val editText = InputField(context, changeCallback = { view: InputField, text: String ->
        when(type){
            Type.EMAIL -> validateEmail(view,text)
            Type.PASS -> validatePass(view,text)
            Type.NAME -> validateName(view,text)
        }
    })
    /**
     * This field is placed in the layout only when configure gets isPassword true, yet
     * validatePass runs its validator on every change of the main field.
     */
    val newPassEdit = InputField(context, changeCallback = { view: InputField, text: String ->
        validateNewPass(view,text)
    })
    private val container = LinearLayout(context)
    /**
     * The button holds customButton but is not attached to the container until configure runs.
     */
    var buttonShadowView = StyledButton(context)
    val customButton = TitleIconView(context).apply {
        setText(StringProvider.saveButton)
        setTextSize(SizeProvider.largeTextSize)
        setTextColor(Color.WHITE)
        setIconColor(Color.WHITE)
    }
    init {
        background= AppUtils.createBottomSheetBackground()
        container.orientation=LinearLayout.VERTICAL
        container.background=null
        txtTitle.setTextSizePixel(SizeProvider.largeTextSize)
        txtTitle.centerText()
        txtDescription.setTextSizePixel(SizeProvider.mediumTextSize)
        txtDescription.setTextColor(ColorProvider.grayTextColor)
        txtDescription.centerText()
        // Stays hidden unless configure receives a non-null description.
        txtDescription.visibility=GONE
        container.addView(txtTitle,margin(ParamsProvider.Linear.defaultParams(),0, SizeProvider.normalPadding,0,0))

        container.addView(
            txtDescription,
            margin(
                ParamsProvider.Linear.defaultParams(),
                SizeProvider.bigPadding,
                SizeProvider.normalPadding,
                SizeProvider.bigPadding,
                0
            ))

        container.addView(
            editText,
            margin(
                ParamsProvider.Linear.defaultParams(),
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                0
            ))

        addView(container,ParamsProvider.Frame.defaultParams())
        // The button's height is buttonHeight minus two smallPadding values, one for each side.
        buttonShadowView.addView(customButton,ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT,SizeProvider.buttonHeight - SizeProvider.smallPadding * 2))
    }
fun configure(title:String,description:String?=null,hint:String,value:String?,inputType:Int,isPassword:Boolean=false,passHint:String?=null){
    passwordMode =isPassword
    txtTitle.text =title
    editText.setHint(hint)
    editText.setInputType(inputType)
    // A null value becomes an empty field.
    editText.setText(value ?: "")

    if (isPassword){
        editText.setEndIconMode()
    }

    if (description!=null){
        txtDescription.text=description
        txtDescription.visibility=VISIBLE
    }

    if (isPassword){
        container.addView(newPassEdit,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.generalMargin,SizeProvider.normalPadding,0
            ))
        passHint?.let {
            newPassEdit.setHint(passHint)
        }
        newPassEdit.setEndIconMode()
        newPassEdit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
    }

    // Added after the input fields so the button always sits at the bottom of the sheet.
    container.addView(buttonShadowView,ParamsProvider.Linear.defaultParams().margins(
        SizeProvider.normalPadding,SizeProvider.normalPadding,
        SizeProvider.normalPadding,SizeProvider.normalPadding))

    // The button starts disabled unless isEnableButton is set; later validation results switch it
    // through setClickBtn.
    if (!isEnableButton){
        buttonShadowView.applyDisabledStyle()
    }

}

    /**
     * A true result re-registers the debounced listener on every valid change. A false result only
     * disables the view, so isEnabled is what blocks clicks.
     */
    fun setClickBtn(isCheck: Boolean){
        buttonShadowView.isEnabled=isCheck
        if (isCheck){
            ViewClickUtil.setDebouncedClickListener(buttonShadowView) {
                onButtonClick(it)
            }
            buttonShadowView.applyAccentStyle()
        }
        else buttonShadowView.applyDisabledStyle()
    }



    /**
     * The error is shown first, and empty text then overrides it with the accent style. An empty
     * name therefore shows no error, but it still keeps the button disabled through
     * setClickBtn(false).
     */
    private fun validateName(view:InputField,text:String){
        nameValid = text.isValidUsername()
        if (!nameValid){
            view.showError(StringProvider.minimumCharError("3"))
            view.setBgWhenFocus=false
        }else view.setBgWhenFocus=true
        setClickBtn(nameValid)
        if (text.isEmpty()){
            view.setAccentStyle()
            view.setBgWhenFocus=true
        }
    }

    /**
     * This follows the same pattern as validateName, with the email rule and its error text.
     */
    fun validateEmail(view:InputField,text:String){
        emailValid = text.isValidEmail()
        if (!emailValid) {
            view.showError(StringProvider.invalidEmailError)
            view.setBgWhenFocus=false
        }
        else view.setBgWhenFocus=true

        setClickBtn(emailValid)
        if (text.isEmpty()){
            view.setAccentStyle()
            view.setBgWhenFocus=true
        }
    }
    /**
     * A new password that passes the length rule is still rejected when the current one is valid
     * and identical. For example, both fields set to "secret123" show the same-password error,
     * clear newPassValid and keep the button disabled. A valid new password in an unfocused field
     * gets the normal style.
     */
    private fun validateNewPass(view:InputField,text:String){
        newPassValid = text.isValidPassword()
        if (!newPassValid){
            view.showError(StringProvider.minimumCharError("8"))
            view.setBgWhenFocus=false
        }
        else {
            view.setBgWhenFocus=true
            if (passValid && text==editText.text){
                view.showError(StringProvider.newSamePasswordError)
                view.setBgWhenFocus=false
                newPassValid=false
            }  else if (!view.textInputEditText.isFocused){
                view.setNormalStyle()
            }
        }
        setClickBtn(passValid && newPassValid)
        if (text.isEmpty()){
            view.setAccentStyle()
            view.setBgWhenFocus=true
            if (!view.textInputEditText.isFocused){
                view.setNormalStyle()
            }
        }
    }

    /**
     * Until the new-password field holds a valid value, newPassValid is false, so a valid current
     * password alone never enables the button.
     */
    private fun validatePass(view:InputField,text:String){
        passValid = text.isValidPassword()
        if (!passValid){
            view.showError(StringProvider.minimumCharError("8"))
            view.setBgWhenFocus=false
        }
        else view.setBgWhenFocus=true
        setClickBtn(passValid && newPassValid)
        if (text.isEmpty()){
            view.setAccentStyle()
            view.setBgWhenFocus=true
        }
        // the new password is checked again against the changed current one
        validateNewPass(newPassEdit,newPassEdit.text)
    }

    enum class Type{
        EMAIL,PASS,NAME
    }
/**
 * The choice of callback depends on passwordMode from configure, not on the Type.
 */
private fun onButtonClick(view:View){
    if (!passwordMode){
        act0?.accept(editText.text,editText)
    }else passAct?.invoke(editText.text,newPassEdit.text,editText,newPassEdit)
}
}
