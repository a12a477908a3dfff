/*
 * A vertical login form with email and password fields, a forgot-password link, a login button
 * inside a styled container, and social login icons. Each edit revalidates its field through the
 * shared FieldValidator and stores the result in a flag. updateLoginState enables the container
 * and attaches a debounced submit listener only when both flags are true. Submitting re-checks
 * both fields before handing the email and password to loginClick. The forgot-password and
 * reset-confirmation bottom sheets open only after the keyboard is hidden, and the Facebook and
 * Google icons pass the injected callbacks to SocialLoginHelper.
 */
package com.lanrevan.dabdoob.presenter.ui.authentication

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import authvalidation.FieldValidator
import app.callback.SingleArgAction
import app.callback.TwoArgAction
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.base.BaseActivity
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.social.FacebookLoginService
import com.lanrevan.dabdoob.network.model.dto.LoginDTO
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.ui.authentication.type.AuthType
import com.lanrevan.dabdoob.presenter.ui.settings.settingDialogViews.ChangeBottomSheetView
import app.common.AppUtils
import app.ui.feedback.BottomSheetFactory
import app.ui.feedback.SuccessAlertView
import widgets.LoadingButtonView
import login2.SocialLoginHelper
import app.login.ui.SocialLoginView
import app.ui.widgets.StyledButton
import app.media.isValidEmail
import app.media.isValidPassword
import app.widget.InputField
import app.widget.TitleTextView

/**
 * The lint check for standard view constructors is suppressed because this view needs its
 * callbacks and service, so it can only be built from code.
 */
@SuppressLint("ViewConstructor")
class LoginView(
    context: Context,
    val facebookLoginService: FacebookLoginService,
    var forgotPassClick: (String) -> Unit,
    val loginClick: (String, String) -> Unit,
    focusCallBack: ((Float) -> Unit),
    val googleLogin: (String?) -> Unit,
    val facebookAct: ((String) -> Unit)
) : LinearLayout(context) {

    /**
     * One validator instance serves both the per-keystroke change callbacks and the focus-loss
     * checks.
     */
    val authValidate = FieldValidator()


    /**
     * These hold the results of the last change-time validation. Both start false, so the button
     * stays disabled until each field has been edited and passes.
     */
    private var emailValid = false
    private var passValid = false


    /**
     * The change callback passes false as the last argument to validateField, while the focus-loss
     * check passes true.
     */
    private val emailField = InputField(
        context,
        focusCallBack,
        changeCallback = { inputField, input ->
            emailValid = authValidate.validateField(inputField, input, AuthType.EMAIL, false)
            updateLoginState()
        },
    )

    private val passField = InputField(
        context,
        focusCallBack,
        changeCallback = { inputField, input ->
            passValid = authValidate.validateField(inputField, input, AuthType.PASS, false)
            updateLoginState()
        },
    )

    private val forgotPassView = TitleTextView(context)
    val socialLoginView = SocialLoginView(context)
    var loginButton = LoadingButtonView(context)
    private val buttonContainer = StyledButton(context)
    var bottomSheet: BottomSheetDialog? = null
    lateinit var view: ChangeBottomSheetView

    init {
        orientation = VERTICAL
        setupViews()
    }

    // Validates the field when it loses focus, but only once it has had focus before.
    private fun attachFocusCheck(editText: InputField, type: AuthType) {
        // This flag is captured per field by the closure, so a field that reports no focus before
        // ever being focused is not validated.
        var hadFocus = false

        // Assigning focusCall replaces any focus callback the field already had.
        editText.focusCall = { hasFocus ->
            if (hasFocus) {
                hadFocus = true
            } else if (hadFocus) {
                // The result here is discarded. Only the change callbacks update emailValid and
                // passValid, so losing focus never changes whether the button is enabled.
                authValidate.validateField(editText, editText.text, type, true)
            }
        }
    }


    private fun setupViews() {

        addView(
            emailField,
            ParamsProvider.Linear.defaultParams()
                .margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0)
        )
        addView(
            passField,
            ParamsProvider.Linear.defaultParams()
                .margins(SizeProvider.normalPadding, SizeProvider.generalMargin, SizeProvider.normalPadding, 0)
        )
        addView(
            forgotPassView, ParamsProvider.Linear.wrapContent().gravity(Gravity.END).margins(

                SizeProvider.normalPadding, SizeProvider.generalMargin, SizeProvider.normalPadding, 0
            )
        )
        addView(
            buttonContainer,
            ParamsProvider.Linear.defaultParams().gravity(Gravity.CENTER)
                .margins(
                    SizeProvider.normalPadding,
                    SizeProvider.largePadding,
                    SizeProvider.normalPadding,
                    SizeProvider.normalPadding
                )
        )
        addView(
            socialLoginView, ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER).margins(
                SizeProvider.normalPadding, SizeProvider.generalMargin, SizeProvider.normalPadding, 0
            )
        )

        socialLoginView.facebookIconView.setOnClickListener { onFacebookClick(it) }
        socialLoginView.googleIconView.setOnClickListener { onGoogleClick(it) }


        // The button's height is the container's button height minus smallPadding for the top and
        // bottom.
        buttonContainer.addView(
            loginButton,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight - SizeProvider.smallPadding * 2)
        )
        // The container starts in the disabled style, and updateLoginState below re-applies the
        // style from the flags.
        buttonContainer.applyDisabledStyle()

        loginButton.setTextColor(ColorProvider.white)
        loginButton.setText(StringProvider.loginButton)
        loginButton.setTextSizeInPixel(SizeProvider.largeTextSize)
        loginButton.title.setBold(true)

        passField.setHint(StringProvider.password)
        passField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        // The transformation method masks the typed characters even though the input type is the
        // visible-password variation.
        passField.textInputEditText.transformationMethod = PasswordTransformationMethod()
        passField.setBorderBackground(ColorProvider.grayBox, false)
        passField.setGrayHintColor()


        emailField.setHint(StringProvider.email)
        emailField.textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

        forgotPassView.setText(StringProvider.loginForgotPassword)
        forgotPassView.setTextSizePixel(SizeProvider.mediumTextSize)
        forgotPassView.setTextColor(ColorProvider.accentColor)

        setupForgotPassClick()
        // With both flags still false, this leaves the container disabled and attaches no submit
        // listener.
        updateLoginState()

        attachFocusCheck(emailField, AuthType.EMAIL)

        attachFocusCheck(passField, AuthType.PASS)


    }


    private fun setupForgotPassClick() {
        forgotPassView.setOnClickListener { onForgotPassClick() }
    }

    /**
     * Both checks always run, so a short password and a bad email show both errors at once. The
     * DTO is built from the raw text whether or not the form is valid.
     */
    private fun validateForm(): Pair<Boolean, LoginDTO> {
        val email = emailField.text
        val pass = passField.text

        var isValid = true

        if (!pass.isValidPassword()) {
            passField.showError(StringProvider.minimumCharError("8"))
            isValid = false
        }
        if (!email.isValidEmail()) {
            emailField.showError(StringProvider.invalidEmailError)
            isValid = false
        }
        return Pair(isValid, LoginDTO(email, pass))
    }

    /**
     * This is public and runs on every edit of either field. Each time the form becomes valid it
     * attaches the debounced listener again.
     */
    fun updateLoginState() {
        val isValid = emailValid && passValid
        buttonContainer.isEnabled = isValid
        if (isValid) {
            ViewClickUtil.setDebouncedClickListener(buttonContainer) { onSubmitClick(it) }
            buttonContainer.applyAccentStyle()
        } else {
            buttonContainer.applyDisabledStyle()
        }
    }

    /**
     * The loading button's click flag gates repeated submissions. validateForm is run again on
     * each call, re-reading the fields and possibly re-showing errors.
     */
    private fun onSubmitClick(view: View) {
        if (loginButton.isClickEnabled()) {
            if (validateForm().first) {
                loginClick(
                    validateForm().second.email,
                    validateForm().second.password
                )
            }

        }
        // This runs after every tap, including taps rejected by the flag or by validation, so each
        // tap disables the button until the scheduled re-enable.
        loginButton.setClick(false)
        loginButton.scheduleReEnable()
    }

    private fun onForgotPassClick() {
        // When the keyboard is showing, the sheet is posted 200 ms later after the keyboard is
        // hidden. Otherwise it is posted with zero delay, which still runs after the current
        // message.
        var delay = 0L
        if (AppUtils.isKeyboardActive(context)) {
            delay = 200L
            // This cast requires the context to be a BaseActivity; otherwise it throws
            // ClassCastException.
            AppUtils.hideKeyboard(context as BaseActivity)
        }
        // The non-null assertion requires the call to be made on a thread with a Looper, such as
        // the main thread that delivers clicks.
        Handler(Looper.myLooper()!!).postDelayed({

            val onDoneClick = object : TwoArgAction<String, InputField> {
                override fun accept(datum1: String, datum2: InputField) {
                    // A valid email goes to forgotPassClick, and an invalid one resets the sheet's
                    // input field.
                    if (datum1.isValidEmail()) {
                        forgotPassClick(datum1)
                    } else {
                        datum2.reset()
                    }
                }
            }
            // Each click builds a new sheet view and overwrites the lateinit property. Reading
            // view before the first forgot-password click throws
            // UninitializedPropertyAccessException.
            view = ChangeBottomSheetView(context, onDoneClick, ChangeBottomSheetView.Type.EMAIL)
            view.configure(
                title = StringProvider.forgotPassword,
                description = StringProvider.enterEmailToReceiveResetPassLinkAlert,
                hint = StringProvider.email,
                value = "",
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            )
            view.editText.setGrayHintColor()
            view.customButton.setText(StringProvider.sendLinkButton)

            // The shown dialog is kept in the public bottomSheet property, which is replaced on
            // every click.
            bottomSheet = BottomSheetFactory.showSheet(context, view)
        }, delay)
    }

    private fun onFacebookClick(view: View) {
        SocialLoginHelper.loginWithFacebook(facebookLoginService, facebookAct)
    }

    private fun onGoogleClick(view: View) {
        // The context must be an AppCompatActivity for this cast to succeed.
        SocialLoginHelper.signInWithGoogle(context as AppCompatActivity, 9001, googleLogin)

    }

    /**
     * This is public and uses the same keyboard-hide delay as the forgot-password sheet. It shows
     * a success alert whose action dismisses its own sheet.
     */
    fun showResetDialog() {
        var delay = 0L
        if (AppUtils.isKeyboardActive(context)) {
            delay = 200L
            AppUtils.hideKeyboard(context as BaseActivity)
        }
        Handler(Looper.myLooper()!!).postDelayed({

            // The variable is declared before the alert so the callback can capture it. It is
            // assigned only after showSheet returns, and the safe call does nothing if the
            // callback fires before then.
            var dialog: BottomSheetDialog? = null

            val successAlert = SuccessAlertView(context, object : SingleArgAction<String> {
                override fun accept(datum: String) {
                    dialog?.dismiss()
                }

            })

            successAlert.setMessage(
                title = StringProvider.forgotPassword,
                description = StringProvider.resetLinkWillBeSentAlert

            )

            dialog = BottomSheetFactory.showSheet(context, successAlert)

        }, delay)

    }

}
