/*
 * Checks address form inputs against the rule list each Item carries and shows the result on the
 * input widgets. The private validateField walks an item's validations and returns a triple:
 * validity, the message of the last failing rule, and whether a REQUIRED rule failed.
 * updateValidation, validateTextView and validateAllFields build on that triple.
 * validatePhoneField and validateMinLength check a phone number or a length directly, without an
 * Item. The per-view methods show errors or restyle the view they are given, while
 * validateAllFields only combines every field into one flag for a callback.
 */
package app.lannezo

import app.address.AddressField
import app.format.PhoneUtils
import app.widget.InputField
import app.widget.PhoneInputView
import com.lanrevan.dabdoob.core.entity.address_fields.Item
import com.lanrevan.dabdoob.core.entity.libphone.Phone
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.dto.LatLngDTO
import com.lanrevan.dabdoob.presenter.ui.addeditaddress.type.ValidationType
import presenter.location.LocationMapView

/**
 * countryUtils is the only state and is used only for phone number checks.
 */
class AddressFieldValidator(private val countryUtils: PhoneUtils) {


    private fun hasMaxLength(text: String, max: Int): Boolean {
        return text.length <= max
    }

    private fun hasMinLength(text: String, min: Int): Boolean {
        return text.length >= min
    }

    /**
     * Rules run in list order, and each failure overwrites the message, so the returned message
     * belongs to the last failing rule. Rule types not handled in the when are ignored. Example:
     * [REQUIRED, MIN_LENGTH 3] on "ab" passes REQUIRED, fails the length check and yields (false,
     * min-length message, false).
     */
    private fun validateField(
        item: Item,
        term: String,
        txtCode: String = ""
    ): Triple<Boolean, String, Boolean> {
        var isValid = true
        var errorMessage = ""
        var isRequired = false

        // The text is trimmed, so "   " counts as empty for REQUIRED and lengths exclude outer
        // spaces.
        val term = term.trim()
        item.validations?.forEach {
            when (it.type) {
                ValidationType.REQUIRED.value -> {
                    if (!term.isNotEmpty()) {
                        isValid = false
                        errorMessage = it.message ?: ""
                        isRequired = true
                    }
                }
                ValidationType.MIN_LENGTH.value -> {
                    // Length rules also run on empty text, so a minimum of 1 fails a blank field
                    // even without REQUIRED.
                    if (it.value != null && !hasMinLength(term, it.value.toInt())) {
                        isValid = false
                        errorMessage = it.message ?: ""
                    }
                }
                ValidationType.MAX_LENGTH.value -> {
                    if (it.value != null && !hasMaxLength(term, it.value.toInt())) {
                        isValid = false
                        errorMessage = it.message ?: ""
                    }
                }

                ValidationType.REGEX.value -> {
                    // A blank value skips the pattern, so optional fields may stay empty, and
                    // matchesRegex needs the whole text to match, not just a part.
                    if (it.value != null && term.isNotEmpty() && !matchesRegex(term, it.value)) {
                        isValid = false
                        errorMessage = it.message ?: ""
                    }
                }
                ValidationType.PHONE.value -> {
                    if (term.isNotEmpty()) {
                        // Any '+' is stripped from the dial code first, so "+44" is checked as
                        // "44".
                        if (!countryUtils.isValidPhone(
                                Phone(
                                    code = txtCode.replace("+", ""),
                                    number = term
                                )
                            )
                        ) {
                            isValid = false
                            errorMessage = it.message ?: ""
                        }
                    } else {
                        // An empty phone number never passes this check; the message is left as it was
                        isValid = false
                    }
                }

            }
        }

        return Triple(isValid, errorMessage, isRequired)
    }

    /**
     * requiredHasValue ends up true whenever the item has a REQUIRED rule at all, not only when it
     * failed. An empty optional field becomes valid and is reset unless isClean is set. An empty
     * required field gets the REQUIRED message and error focus. A valid field gets accent focus
     * while typing (isChangeText) and is reset otherwise.
     */
    fun updateValidation(
        item: Item,
        countryEditText: PhoneInputView,
        isChangeText: Boolean,
        isClean: Boolean,
    ) {


        // Error focus is cleared first so that only the empty-required branch below turns it back
        // on.
        countryEditText.setErrorFocus(false)
        val (valid, errorMessage, isRequired) = validateField(
            item,
            countryEditText.text,
            countryEditText.code
        )
        var isValid = valid
        var requiredMessage = ""
        var requiredHasValue = isRequired
        item.validations?.firstOrNull { it.type == ValidationType.REQUIRED.value }?.let {
            requiredMessage = it.message.toString()
            requiredHasValue = true
        }

        if (!isValid) {
            countryEditText.showError(errorMessage)
        }
        if (countryEditText.text.isEmpty()) {
            if (!requiredHasValue) {
                isValid = true
            }
            if (!isClean) {
                countryEditText.resetState()
            }
        }


        // This runs after the generic error, so for an empty required field the REQUIRED message
        // is the one shown last.
        if (countryEditText.text.isEmpty() && requiredHasValue) {
            countryEditText.showError(requiredMessage)
            countryEditText.setErrorFocus(true)
            isValid = false
        }

        if (isValid) {
            if (isChangeText) {
                countryEditText.showAccentFocus()
            } else {
                countryEditText.resetInput(false)
            }

        }
    }

    /**
     * Only the view's own code and text are checked, with no Item rules. An empty number gets the
     * invalid-phone error, then the required-field error, and error focus.
     */
    fun validatePhoneField(
        countryEditText: PhoneInputView,
        isChangeText: Boolean,
    ) {


        countryEditText.setErrorFocus(false)
        var isValid = countryUtils.isValidPhone(
            Phone(
                code = countryEditText.code.replace("+", ""),
                number = countryEditText.text
            )
        )


        if (!isValid) {
            countryEditText.showError(StringProvider.invalidPhoneError)
        }
        if (countryEditText.text.isEmpty()) {
            countryEditText.showError(StringProvider.requiredFieldError)
            countryEditText.setErrorFocus(true)
            isValid = false
        }
        if (isValid) {
            if (isChangeText) {
                countryEditText.showAccentFocus()
            } else {
                countryEditText.resetInput(false)
            }

        }
    }

    /**
     * The pattern is compiled on every call.
     */
    fun matchesRegex(text: String, regex: String): Boolean {
        return Regex(regex).matches(text)
    }

    fun isNotEmpty(text: String): Boolean {
        return text.length > 0
    }

    /**
     * setBgWhenFocus is false only while the text fails its rules. Empty required text shows the
     * REQUIRED message last. Empty optional text is always reported valid, and it gets the normal
     * style when focused and the accent style otherwise.
     */
    fun validateTextView(
        item: Item,
        view: InputField,
        text: String,
        isFocus: Boolean = false,
    ): Boolean {
        val (valid, errorMessage, isRequired) = validateField(item, text)
        var isValid = valid
        var requiredMessage = ""
        var requiredHasValue = isRequired
        item.validations?.firstOrNull { it.type == ValidationType.REQUIRED.value }?.let {
            requiredMessage = it.message.toString()
            requiredHasValue = true
        }
        if (!isValid) {
            view.showError(errorMessage)
            view.setBgWhenFocus = false
        } else {
            view.setBgWhenFocus = true
        }
        if (requiredHasValue && text.isEmpty()) {
            view.showError(requiredMessage)
        }

        if (!requiredHasValue && text.isEmpty()) {
            if (isFocus) {
                view.setBgWhenFocus = true
                view.setNormalStyle()
            } else {
                view.setAccentStyle()
                view.setBgWhenFocus = true
            }
            isValid = true
        }
        return isValid
    }

    /**
     * The raw, untrimmed length is compared, e.g. size 3 and "ab" gives false and the
     * minimum-characters error. Empty text then also shows the required-field error.
     */
    fun validateMinLength(
        view: InputField,
        text: String,
        isFocus: Boolean,
        size: Int,
    ): Boolean {
        val isValid = text.length >= size
        if (!isValid) {
            view.showError(StringProvider.minimumCharError(size.toString()))
            view.setBgWhenFocus = false
        } else {
            view.setBgWhenFocus = true
        }
        if (text.isEmpty()) {
            view.showError(StringProvider.requiredFieldError)
        }

        return isValid
    }

    /** Checks every field and passes whether all of them are valid to [resultAct]. */
    fun validateAllFields(
        editTextList: ArrayList<AddressField>,
        latLngDTO: LatLngDTO?,
        resultAct: (Boolean) -> Unit,
    ) {
        var isValid = true
        editTextList.forEach {
            val field = it
            val view = it.view

            // A failing InputField blocks the form only if a required rule failed or it has text,
            // so a blank optional field with a failing minimum length still passes.
            if (view is InputField) {
                val (fieldValid, _, fieldRequired) = validateField(field.item, view.getText())
                if (!fieldValid && (fieldRequired || view.getText().isNotEmpty())) {
                    isValid = false
                }
            }
            // A map field fails only when it has a REQUIRED rule and no location was given.
            if (view is LocationMapView) {
                var isRequired = false
                field.item.validations?.any { it.type == ValidationType.REQUIRED.value }?.let {
                    isRequired = it
                }
                if (isRequired) {
                    if (latLngDTO == null) {
                        isValid = false
                    }
                }
            }
            // An empty phone always fails validateField, so only the required flag decides whether
            // a blank phone blocks the form. A non-empty invalid number always blocks it.
            if (view is PhoneInputView) {

                var isRequired = false
                field.item.validations?.any { it.type == ValidationType.REQUIRED.value }?.let {
                    isRequired = it
                }
                val (validatePhone, _, _) =
                    validateField(field.item, view.text, view.code)
                if (!validatePhone) {
                    if (isRequired) {
                        isValid = false
                    } else {
                        if (view.text.isNotEmpty()) {
                            isValid = false
                        }
                    }
                }
            }
        }
        // The callback runs synchronously, once. Views of other types never affect the result.
        resultAct.invoke(isValid)


    }

}
