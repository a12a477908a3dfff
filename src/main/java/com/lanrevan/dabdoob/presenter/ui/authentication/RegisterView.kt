/*
 * Builds a vertical sign-up form from name, email, password and confirmation fields, a register
 * button inside a styled panel, social login icons and a linked terms line. Each field's change
 * callback runs FieldValidator and stores the result in a per-field flag, and updateRegisterButton
 * turns those flags into the panel's enabled state and click listener. A click re-checks the texts
 * with the string validators in validateForm and calls registerClick only when they pass. Focus
 * handlers re-validate a field when it loses focus after having had it.
 */
package com.lanrevan.dabdoob.presenter.ui.authentication

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import app.login.ui.SocialLoginView
import app.ui.widgets.StyledButton
import app.widget.InputField
import app.widget.LinkTextView
import app.media.isValidEmail
import app.media.isValidUsername
import app.media.isValidPassword
import authvalidation.FieldValidator

import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.social.FacebookLoginService
import com.lanrevan.dabdoob.network.model.dto.RegisterDTO
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.ui.authentication.type.AuthType

import login2.SocialLoginHelper

import widgets.LoadingButtonView

import toast.ToastPresenter as Dialogs

/**
 * The constructor takes more than a Context, so the view can only be built in code, not inflated
 * from XML.
 */
@SuppressLint("ViewConstructor")
class RegisterView(
    context: Context,
    val facebookLoginService: FacebookLoginService,
    private val termClick: () -> Unit,
    private val privacyClick: () -> Unit,
    val registerClick: (email: String, name: String, phone: String?, password: String) -> Unit,
    focusCallBack: (y: Float) -> Unit,
    val googleLogin: (String?) -> Unit,
    val facebookAct: (String) -> Unit
) : LinearLayout(context) {

    /**
     * Each flag starts false and is set only by the matching field's change callback.
     * updateRegisterButton needs all four to be true.
     */
    var nameOk = false
    private var emailOk = false
    var passOk = false
    private var confirmPassOk = false

    /**
     * Placed inside actionPanel by initView. onRegisterClick reads and resets its click flag.
     */
    var registerButton: LoadingButtonView = LoadingButtonView(context)

    // Form components
    private val nameField = InputField(
        this.context, { focusCallBack(it) },
        { view, s -> nameOk = formValidator.validateField(view, s, AuthType.NAME, false); updateRegisterButton() }
    )

    /**
     * Has no change callback, and initView hides it, so it never affects whether the button is
     * enabled.
     */
    private val phoneField = InputField(this.context,{ focusCallBack(it) })

    private val emailField = InputField(
        this.context, { focusCallBack(it) },
        { view, s -> emailOk = formValidator.validateField(view, s, AuthType.EMAIL, false); updateRegisterButton() }
    )

    private val nameRow = LinearLayout(this.context)

    /**
     * Both password fields start with no-op callbacks. The init block replaces them because each
     * callback validates against the other field.
     */
    private val passField = InputField(
        this.context, { focusCallBack(it) },
        { _, _ -> }
    )

    private val confirmPassField = InputField(
        this.context, { focusCallBack(it) },
        { _, _ -> }
    )

    /**
     * The field lambdas above read this only when a text change arrives. By then every property
     * initializer, including this one, has already run.
     */
    private val formValidator = FieldValidator()

    // UI components
    private val actionPanel = StyledButton(context)
    private val termsTextView = LinkTextView(context)
    private val socialLoginView = SocialLoginView(context)

    /**
     * initView runs before the password callbacks are assigned, so any text set during setup does
     * not reach them.
     */
    init {
        orientation = VERTICAL
        initView()
        // Checks the confirmation against passField using passOk as it stands at that moment. A
        // confirmation typed before the password is valid is judged with passOk false.
        confirmPassField.changeCallback = { view, text ->
            confirmPassOk = formValidator.validateField(
                passField, text, AuthType.CONFIRM_PASS, true, true, view, isPassOk()
            )
            updateRegisterButton()
        }
        // Editing the password re-checks the existing confirmation as well. For example,
        // "abcdefgh" in both fields followed by an extra character in the password recomputes
        // confirmPassOk without the user touching the confirmation.
        passField.changeCallback = { view, text ->
            passOk = formValidator.validateField(view, text, AuthType.PASS, false, true, confirmPassField)
            confirmPassOk = formValidator.validateField(
                view, confirmPassField.text, AuthType.CONFIRM_PASS, false, true, confirmPassField, isPassOk()
            )
            updateRegisterButton()
        }
        // Flags an empty confirmation once the field has been focused and then left
        var focused = false
        // focused is never reset. After the first focus, every blur with empty text shows the
        // required-field error.
        confirmPassField.focusCall = { isFocus ->
            if (isFocus) focused = true
            else if (focused && confirmPassField.text.isEmpty()) {
                confirmPassField.showError(StringProvider.requiredFieldError)
                confirmPassField.setBgWhenFocus = false
            }
        }

    }

    // Validates the field when it loses focus after having had it
    private fun bindFocusCheck(
        editText: InputField,
        type: AuthType,
        isRegister: Boolean = false,
        secondEditText: InputField? = null,
        isPassOk: Boolean = false
    ) {
        // Each call keeps its own flag in this closure, so fields do not share focus state.
        var wasFocused = false
        // Replaces any earlier focusCall on the field. The result is thrown away, so a blur can
        // show an error but never changes the ok flags.
        editText.focusCall = { hasFocus ->
            if (hasFocus) {
                wasFocused = true
            } else if (wasFocused) {
                formValidator.validateField(
                    editText,
                    editText.text,
                    type,
                    true,
                    isRegister,
                    secondEditText,
                    isPassOk
                )
            }
        }
    }

    /**
     * The addView order below sets the on-screen order from top to bottom: name row, email,
     * password, confirmation, button panel, social icons, terms.
     */
    private fun initView() {
        // Add Name row
        addView(nameRow, ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0))
        addView(emailField, ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding, SizeProvider.generalMargin, SizeProvider.normalPadding, 0))
        addView(passField, ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding, SizeProvider.generalMargin, SizeProvider.normalPadding, 0))
        addView(confirmPassField, ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding, SizeProvider.generalMargin, SizeProvider.normalPadding, 0))

        addView(actionPanel,
            ParamsProvider.Linear.defaultParams().gravity(Gravity.CENTER)
                .margins(SizeProvider.normalPadding, SizeProvider.largePadding, SizeProvider.normalPadding, SizeProvider.largePadding)
        )

        addView(socialLoginView, ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER).margins(SizeProvider.normalPadding, SizeProvider.generalMargin, SizeProvider.normalPadding, 0))


        // The Facebook result is delivered through facebookAct.
        socialLoginView.facebookIconView.setOnClickListener {
            SocialLoginHelper.loginWithFacebook(facebookLoginService, facebookAct)
        }

        socialLoginView.googleIconView.setOnClickListener {
            // Casts context to AppCompatActivity, so the view must be created with such an
            // activity. Any other context throws ClassCastException when the icon is tapped.
            SocialLoginHelper.signInWithGoogle(context as AppCompatActivity, 9001, googleLogin)
        }

        addView(termsTextView,
            ParamsProvider.Linear.defaultParams().gravity(Gravity.CENTER)
                .margins(SizeProvider.normalPadding, SizeProvider.veryLargePadding, SizeProvider.normalPadding, SizeProvider.normalPadding)
        )

        // RegisterButton
        actionPanel.addView(registerButton, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight - SizeProvider.smallPadding * 2))
        // The panel starts disabled. updateRegisterButton at the end of initView keeps it that way
        // until all four flags are true.
        actionPanel.applyDisabledStyle()

        registerButton.apply {
            setTextColor(ColorProvider.white)
            setText(StringProvider.signUpButton)
            setTextSizeInPixel(SizeProvider.largeTextSize)
            title.setBold(true)
        }

        // UI Fields


        passField.apply {
            setHint(StringProvider.password)
            textInputEditText.transformationMethod = PasswordTransformationMethod()
            setBorderBackground(ColorProvider.grayBox, false)
            setGrayHintColor()
        }

        confirmPassField.apply {
            setHint(StringProvider.confirmPassword)
            textInputEditText.transformationMethod = PasswordTransformationMethod()
            setBorderBackground(ColorProvider.grayBox, false)
            setGrayHintColor()
        }

        emailField.apply {
            setHint(StringProvider.email)
            textInputEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }

        nameField.apply {
            setHint(StringProvider.name)
            textInputEditText.inputType = InputType.TYPE_CLASS_TEXT
        }

        phoneField.apply {
            setHint(StringProvider.phone)
            textInputEditText.inputType = InputType.TYPE_CLASS_PHONE
        }


        // The same strings go into the sentence and the link items, so each link's text matches a
        // substring of the full sentence.
        val terms = StringProvider.termsAndConditions
        val policy = StringProvider.privacyPolicy
        termsTextView.setLinkedText(
            f = StringProvider.agreeTermsAndPolicies(terms, policy),
            t = listOf(
                LinkTextView.TextItem(
                    color = ColorProvider.accentColor,
                    text = terms,
                    action = { termClick() }
                ),
                LinkTextView.TextItem(
                    color = ColorProvider.accentColor,
                    text = policy,
                    action = { privacyClick() }
                )
            )
        )

        termsTextView.apply {
            setTextSizePixel(SizeProvider.smallTextSize)
            setTextColor(ColorProvider.grayTextColor)
        }

        nameRow.apply {
            orientation = HORIZONTAL
            addView(nameField, ParamsProvider.Linear.availableWidthParams().margins(0,0,0,0))
          addView(phoneField, ParamsProvider.Linear.availableWidthParams().margins(SizeProvider.generalMargin/2, 0, 0, 0))
          // The phone field stays in nameRow but is hidden, so the name field takes the row's
          // available width.
          phoneField.visibility = GONE
        }
        // Add validation
        bindFocusCheck(nameField, AuthType.NAME)
        // These handlers only show errors on blur. The enable flags still come from the change
        // callbacks.
        bindFocusCheck(emailField, AuthType.EMAIL)
        // Only name, email and password get this handler. The confirmation field keeps its own
        // empty-check handler from init.
        bindFocusCheck(passField, AuthType.PASS, true, confirmPassField)

        // All flags are false at this point, so this applies the disabled style and sets no
        // listener.
        updateRegisterButton() // disable initially
    }

    /**
     * A second check that uses the string extension validators, independent of FieldValidator. A
     * DTO is built either way, and callers act on it only when the first value is true.
     */
    private fun validateForm(): Pair<Boolean, RegisterDTO> {
        val email = emailField.text
        val pass = passField.text
        val name = nameField.text
        val emailOk = email.isValidEmail()
        val nameOk = name.isValidUsername()
        var isValid = true


        // A bad password shows both an inline error and a toast. The other fields get only inline
        // errors.
        val password = pass.isValidPassword()
        if (!password) {
            passField.showError(StringProvider.minimumCharError("8"))
            Dialogs.show(
                context, StringProvider.minimumCharError("8"), this
            )
            isValid = false
        }

        if (!emailOk) {
            emailField.showError(StringProvider.invalidEmailError)
            isValid = false
        }

        if (!nameOk) {
            nameField.showError(StringProvider.minimumCharError("3"))
            isValid = false
        }

        // The fourth RegisterDTO argument is null in both branches. Only the Boolean differs.
        if (isValid) {
            return Pair(first = true, second = RegisterDTO(name, email, pass, null))
        }

        return Pair(first = false, second = RegisterDTO(name, email, pass, null))
    }

    fun isPassOk(): Boolean = passOk

    /**
     * Whether or not the form passes, every click disables registerButton's click flag and
     * schedules its re-enable. A click that arrives while the flag is false only renews that
     * cycle.
     */
    private fun onRegisterClick(isClickEnable: Boolean) {
        if (isClickEnable) {
            val (isValid, dto) = validateForm()
            if (isValid) {
                registerClick(dto.email, dto.name, dto.phone, dto.password)
            }
        }
        registerButton.setClick(false)
        registerButton.scheduleReEnable()
    }

    /**
     * Example: name, email and password ok but confirmation not gives false, so the panel is
     * disabled and styled grey. A new debounced listener is set each time the result is true.
     */
    fun updateRegisterButton() {
        val enable = nameOk && emailOk && passOk && confirmPassOk
        actionPanel.isEnabled = enable
        if (enable) {
            ViewClickUtil.setDebouncedClickListener(actionPanel) {
                onRegisterClick(registerButton.isClickEnabled())
            }
            actionPanel.applyAccentStyle()
        } else {
           actionPanel.applyDisabledStyle()
        }
    }


}
