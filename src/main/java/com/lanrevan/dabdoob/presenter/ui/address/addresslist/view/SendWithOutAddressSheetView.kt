/*
 * Builds a bottom-sheet form that collects a recipient name and phone number for sending without
 * an address. Each edit in either field re-validates that field through AddressFieldValidator and
 * then recomputes the submit button style. Leaving a field validates it again, but only once that
 * field has been focused at least once. The phone field's flag area opens a second sheet with the
 * country list, and picking a country updates the phone field and re-runs both checks. A debounced
 * click on the button wrapper passes the current name and phone to submitAct.
 */
package com.lanrevan.dabdoob.presenter.ui.address.addresslist.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import app.ui.widgets.StyledButton
import app.checkout.ui.AddressWarningView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.entity.libphone.Phone
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import app.common.AppUtils
import app.country2.CountryListView
import app.format.PhoneUtils
import app.ui.feedback.BottomSheetFactory
import app.lannezo.AddressFieldValidator
import app.widget.InputField
import app.widget.PhoneInputView
import app.widget.TitleBarLayout
import app.widget.TitleTextView
import widgets.LoadingButtonView

/**
 * View with recipient name and mobile fields, shown in a bottom sheet.
 * [submitAct] receives the name and phone on submit
 * [checkValidAddress] validates the fields
 * [callbackClose] close bottom sheet
 * */
@SuppressLint("ViewConstructor")
class SendWithOutAddressSheetView(
    context: Context,
    val countryUtils: PhoneUtils,
    callbackClose: () -> Unit,
    val submitAct: (String, String) -> Unit
) : LinearLayout(context) {
    /**
     * Assigned only when the country picker is opened; the picker callbacks read it afterwards to
     * dismiss that sheet.
     */
    private lateinit var bottomSheet: BottomSheetDialog
    /**
     * One validator serves both fields and uses the same PhoneUtils that updateSubmitButton uses
     * for its own phone check.
     */
    val checkValidAddress = AddressFieldValidator(countryUtils)
    val txtTitle = TitleBarLayout(context, callbackClose)
    private val hintText = TitleTextView(context)
    var addressWithMobileError = AddressWarningView(context)
    /**
     * Each text change validates the name first and then restyles the button, so the style
     * reflects the latest text.
     */
    val nameEditText = InputField(context, changeCallback = { _, _ ->
        validateAddress()
        updateSubmitButton()
    })
    /**
     * Edits validate with isChangeText set to true; the focus-loss path below uses false.
     */
    val editPhone = PhoneInputView(context, onTextChanged = { editText, _ ->
        validatePhone(editText, isChangeText = true)
        updateSubmitButton()
    })
    /**
     * This wrapper holds submitButton and receives the click listener, so its style, not the inner
     * button's, shows whether the form is ready.
     */
    var buttonShadowView = StyledButton(context)
    val submitButton = LoadingButtonView(context)

    init {
        background = AppUtils.createBottomSheetBackground()
        orientation = VERTICAL
        addView(
            txtTitle,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, 0
            )
        )
        addView(
            addressWithMobileError,
            ParamsProvider.Linear.defaultParams()
                .margins(SizeProvider.normalPadding, SizeProvider.veryLargePadding, SizeProvider.normalPadding, 0)
        )
        addView(
            hintText,
            ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0)
        )

        addView(
            nameEditText,
            ParamsProvider.Linear(MATCH_PARENT, WRAP_CONTENT).margins(
                SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, 0
            )
        )
        addView(
            editPhone,
            ParamsProvider.Linear(MATCH_PARENT, WRAP_CONTENT).margins(
                SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, 0
            )
        )
        // button
        addView(
            buttonShadowView,
            ParamsProvider.Linear.defaultParams().gravity(Gravity.CENTER).margins(
                SizeProvider.normalPadding,
                SizeProvider.veryLargePadding - SizeProvider.verySmallPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding
            )
        )

        txtTitle.setup(StringProvider.sendWithoutAddress)
        submitButton.setText(StringProvider.submitButton)
        submitButton.setTextSizeInPixel(SizeProvider.largeTextSize)
        submitButton.setTextColor(Color.WHITE)
        // The inner button's height is buttonHeight minus two smallPadding, which makes it shorter
        // than a standard button inside the wrapper.
        buttonShadowView.addView(
            submitButton,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.buttonHeight - SizeProvider.smallPadding * 2)
                .gravity(Gravity.CENTER)
        )

        // Name and phone are read when the click happens, not when the view is built.
        ViewClickUtil.setDebouncedClickListener(buttonShadowView) {
            submitAct.invoke(nameEditText.getText(), editPhone.phone)
        }
        hintText.setTextColor(ColorProvider.grayTextColor)
        hintText.setTextSizePixel(SizeProvider.mediumTextSize)
        hintText.text = StringProvider.enterRecipientInfo
        hintText.gravity = Gravity.CENTER
        nameEditText.setHint(StringProvider.name)
        editPhone.setHint(StringProvider.recipientNumber)
        // Starts in the disabled style because both fields are empty when the view is created.
        buttonShadowView.applyDisabledStyle()
        // Prevents a focus-loss validation before the phone field has ever been focused.
        var isFocusChanged = false
        editPhone.focusAct = { isFocused ->
            if (isFocused) {
                isFocusChanged = true
                // The accent highlight is skipped while the field is in its error state, so the
                // error styling stays visible.
                if (!editPhone.errorFocus) {
                    editPhone.showAccentFocus()
                }
            } else if (isFocusChanged) {
                validatePhone(editPhone, isChangeText = false)
            }
        }
        editPhone.imageLayout.setOnClickListener {
            // The list receives a selection callback and a close callback, and both dismiss the
            // sheet stored here.
            bottomSheet = BottomSheetFactory.showSheet(
                context, CountryListView(
                    context,
                    countryUtils.countries, {
                        editPhone.setCountry(it)
                        // After a country is chosen, focus returns to the number input before the
                        // sheet closes and the number is re-validated against the new country.
                        editPhone.editPhone.requestFocus()
                        bottomSheet.dismiss()
                        validatePhone(editPhone, isChangeText = true)
                        updateSubmitButton()
                    }, {
                        bottomSheet.dismiss()
                    })
            )
        }
        // Same first-focus guard as isFocusChanged, applied to the name field.
        var changedName = false
        nameEditText.focusCall = {
            if (it) {
                changedName = true
            } else if (changedName) {
                validateAddress()
            }
        }
        addressWithMobileError.txtMessage.text = StringProvider.utilizeThisFeature
        addressWithMobileError.txtTitle.visibility = GONE
    }

    /**
     * Validate mobile field
     * [countryEditText] input field phone
     * [isChangeText] true while the text is being edited, false when the field lost focus
     * */
    private fun validatePhone(countryEditText: PhoneInputView, isChangeText: Boolean = true) {
        checkValidAddress.validatePhoneField(countryEditText, isChangeText)
    }

    /**
     * Validate the name field
     * */
    fun validateAddress() {
        // Uses a minimum length of 3, the same threshold updateSubmitButton applies, so "Al" fails
        // and "Ali" passes.
        checkValidAddress.validateMinLength(nameEditText, nameEditText.getText(), false, 3)
    }

    /**
     * Reset the mobile and name fields
     * */
    fun resetPhoneField() {
        // Clears the phone input and restores its neutral look (gray box, hidden error, gray hint)
        // before resetting the name field.
        editPhone.resetInput(true)
        editPhone.editPhone.clearFocus()
        editPhone.setBoxBackground(ColorProvider.grayBox, false)
        editPhone.txtError.visibility = GONE
        editPhone.txtHint.setTextColor(ColorProvider.grayTextColor)
        nameEditText.reset()
    }

    /**
     * Update button state with state of inputs
     * */
    fun updateSubmitButton() {
        // Counts raw characters without trimming, so three spaces also meet the threshold.
        val isNameValid = nameEditText.getText().length >= 3
        // The country code is passed without its plus sign, so "+44" becomes "44" next to the
        // typed number.
        val isPhoneValid = countryUtils.isValidPhone(
            Phone(
                editPhone.code.replace("+", ""),
                editPhone.text
            )
        )
        // The accent style needs both checks to pass; any other combination falls back to the
        // disabled style.
        if (isNameValid && isPhoneValid) {
            buttonShadowView.applyAccentStyle()
        } else {
            buttonShadowView.applyDisabledStyle()
        }
    }
}
