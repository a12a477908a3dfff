/*
 * Checks sign-in and registration field text and styles each InputField to match. A failed check
 * shows an error and clears setBgWhenFocus. A passing check, or an empty field that lost focus,
 * gets the accent style. validateField is the only public entry: it picks a private checker by
 * AuthType and by whether the form is for registration. During registration, the password check
 * also calls matchPasswords, which restyles the confirmation field.
 */
package authvalidation

import android.content.res.ColorStateList

import app.media.isValidEmail
import app.media.isValidPassword
import app.media.isValidUsername
import app.widget.InputField
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.ui.authentication.type.AuthType

class FieldValidator {
    /**
     * Returns only whether both fields hold the same text; isPassOk affects nothing but the
     * styling of the second field. So a failing password with an identical confirmation takes the
     * else branch and gets the accent style with setBgWhenFocus cleared, yet the method still
     * returns true.
     */
    private fun matchPasswords(
        isFocus: Boolean,
        isPassOk: Boolean,
        editText: InputField,
        secondEditText: InputField
    ): Boolean {
        val matched = editText.getText() == secondEditText.getText()
        if (isPassOk && matched) {
            secondEditText.setBgWhenFocus = true
            if (isFocus) {
                secondEditText.setAccentStyle()
            } else {
                // Unfocused and matching: on top of the accent style, the border and hint turn
                // gray.
                secondEditText.setAccentStyle()
                secondEditText.setBorderBackground(ColorProvider.grayBox, false)
                secondEditText.textInputLayout.setDefaultHintTextColor(
                    ColorStateList.valueOf(ColorProvider.grayTextColor)
                )
            }
        } else {
            if (matched) secondEditText.setAccentStyle()
            else secondEditText.showError(StringProvider.passwordMatchError)
            secondEditText.setBgWhenFocus = false
        }
        return matched
    }

    /**
     * The empty-text block runs after the valid/invalid styling and overrides it. The returned
     * value still comes from isValidEmail alone.
     */
    private fun validateEmail(editText: InputField, text: String, isFocus: Boolean): Boolean {
        val isValid = text.isValidEmail()
        if (!isValid) {
            editText.showError(StringProvider.invalidEmailError)
            editText.setBgWhenFocus = false
        } else {
            editText.setBgWhenFocus = true
        }
        // An empty field that lost focus is shown in the accent style rather than as an error;
        // only an empty focused field shows the required-field error.
        if (text.isEmpty()) {
            if (!isFocus) {
                editText.setAccentStyle()
                editText.setBgWhenFocus = true
            } else {
                editText.setBgWhenFocus = false
                editText.showError(StringProvider.requiredFieldError)
            }
        }
        return isValid
    }

    private fun validateName(editText: InputField, text: String, isFocus: Boolean): Boolean {
        val isValid = text.isValidUsername()
        if (!isValid) {
            // The "3" here and the "8" in the password checks are only the numbers shown in the
            // message.
            editText.showError(StringProvider.minimumCharError("3"))
            editText.setBgWhenFocus = false
        } else {
            editText.setBgWhenFocus = true
        }
        if (text.isEmpty()) {
            if (!isFocus) {
                editText.setAccentStyle()
                editText.setBgWhenFocus = true
            } else {
                editText.setBgWhenFocus = false
                editText.showError(StringProvider.requiredFieldError)
            }
        }
        return isValid
    }

    private fun validatePassword(editText: InputField, text: String, isFocus: Boolean): Boolean {
        val isValid = text.isValidPassword()
        if (!isValid) {
            editText.showError(StringProvider.minimumCharError("8"))
            editText.setBgWhenFocus = false
        } else {
            editText.setBgWhenFocus = true
        }
        if (text.isEmpty()) {
            if (!isFocus) {
                editText.setAccentStyle()
                editText.setBgWhenFocus = true
            } else {
                editText.setBgWhenFocus = false
                editText.showError(StringProvider.requiredFieldError)
            }
        }
        return isValid
    }

    /**
     * Here editText is the password and secondEditText the confirmation. The mismatch check is
     * rerun as if the confirmation were unfocused, so editing the password updates the other
     * field. That result is ignored, and only the password check is returned.
     */
    private fun validateConfirmPassword(
        editText: InputField,
        secondEditText: InputField,
        text: String,
        isFocus: Boolean
    ): Boolean {
        val isValid = text.isValidPassword()
        if (!isValid) {
            editText.showError(StringProvider.minimumCharError("8"))
            editText.setBgWhenFocus = false
        } else {
            editText.setBgWhenFocus = true
        }
        // An empty confirmation is left alone, so no mismatch error appears before the user types
        // there.
        if (secondEditText.getText().isNotEmpty()) {
            matchPasswords(false, isValid, editText, secondEditText)
        }
        if (text.isEmpty()) {
            if (!isFocus) {
                editText.setAccentStyle()
                editText.setBgWhenFocus = true
            } else {
                editText.setBgWhenFocus = false
                editText.showError(StringProvider.requiredFieldError)
            }
        }
        return isValid
    }

    /**
     * A missing secondEditText makes both password types return false without touching any field.
     * For CONFIRM_PASS, text is not used and only secondEditText is styled.
     */
    fun validateField(
        editText: InputField,
        text: String,
        type: AuthType,
        isFocus: Boolean,
        isRegister: Boolean = false,
        secondEditText: InputField? = null,
        isPassOk: Boolean = false
    ): Boolean {
        return when (type) {
            AuthType.PASS -> if (!isRegister) {
                validatePassword(editText, text, isFocus)
            } else {
                secondEditText?.let { validateConfirmPassword(editText, it, text, isFocus) }
                    ?: false
            }

            AuthType.CONFIRM_PASS -> secondEditText?.let {
                matchPasswords(
                    isFocus, isPassOk, editText, it
                )
            } ?: false

            AuthType.EMAIL -> validateEmail(editText, text, isFocus)
            AuthType.NAME -> validateName(editText, text, isFocus)
        }
    }
}
