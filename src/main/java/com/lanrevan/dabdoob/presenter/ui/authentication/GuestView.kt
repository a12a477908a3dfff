/*
 * Form for continuing as a guest: name and email fields, a hidden phone field, a continue button,
 * Facebook and Google icons, and a terms/privacy line. The validation callbacks given to the name
 * and email InputFields set nameOk and emailOk, then call updateButtonState. That method enables
 * the continue button and attaches its click listener only when both flags are true. A tap
 * re-validates every input in validateInputs and, on success, passes name and email to guestClick.
 * The social icons delegate to SocialLoginHelper with the injected callbacks.
 */
package com.lanrevan.dabdoob.presenter.ui.authentication

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.social.FacebookLoginService
import com.lanrevan.dabdoob.network.model.dto.GuestDTO
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.ui.authentication.type.AuthType
import app.media.isValidEmail
import app.media.isValidUsername
import widgets.LoadingButtonView
import login2.SocialLoginHelper
import app.login.ui.SocialLoginView
import app.ui.widgets.StyledButton
import authvalidation.FieldValidator
import app.widget.InputField
import app.widget.LinkTextView

/**
 * The lint check for views lacking the standard constructors is suppressed because this view needs
 * its service and callbacks at construction.
 */
@SuppressLint("ViewConstructor")
class GuestView(
    context: Context,
    val facebookLoginService: FacebookLoginService,
    private val termClick: () -> Unit,
    private val privacyClick: () -> Unit,
    val guestClick: (String, String?, String) -> Unit,
    focusCallBack: (Float) -> Unit,
    val googleLogin: (String?) -> Unit,
    val facebookAct: (String) -> Unit
) : LinearLayout(context) {
    /**
     * Holds the result of the email field's latest validation callback; together with nameOk it
     * gates the continue button.
     */
    private var emailOk = false
    private val inputsRow = LinearLayout(context)
    /**
     * Public and mutable; updateButtonState reads it, so an outside change only shows on the
     * button after updateButtonState is called.
     */
    var nameOk = false
    private val fieldValidator = FieldValidator()
    /**
     * This callback passes false as the last validateField argument, while the focus-loss check in
     * initFocusCheck passes true.
     */
    private val nameText: InputField =
        InputField(
            context, focusCallBack, { inputField, value ->
                nameOk = fieldValidator.validateField(
                    inputField, value,
                    AuthType.NAME,
                    false
                )
                updateButtonState()
            })
    /**
     * Built without a validation callback and hidden in initView, so it never affects the button
     * state; its text still goes into GuestDTO.
     */
    private val phoneText: InputField = InputField(context, focusCallBack)
    private val emailText: InputField = InputField(context, focusCallBack, { inputField, value ->
        emailOk = fieldValidator.validateField(inputField, value, AuthType.EMAIL, false)
        updateButtonState()
    })
    /**
     * Placed inside createBtn; onContinueClick checks its click-enabled flag before doing
     * anything.
     */
    var guestBtn = LoadingButtonView(context)
    private val createBtn = StyledButton(context)
    private val txtTxtView = LinkTextView(context)
    private val socialLoginView = SocialLoginView(context)

    init {
        orientation = VERTICAL
        initView()
    }

    private fun initFocusCheck(inputField: InputField, authType: AuthType) {
        // Captured by the lambda, so each field separately remembers whether it has ever gained
        // focus; every blur after the first focus re-validates.
        var hasFocused = false
        inputField.focusCall = { hasFocus ->
            if (hasFocus) {
                hasFocused = true
            } else if (hasFocused) {
                // The result is not written to nameOk or emailOk here; only the validation
                // callbacks set those flags.
                fieldValidator.validateField(inputField, inputField.text, authType, true)
            }
        }
    }

    private fun initView() {
        // Children stack vertically in this order: name/phone row, email, continue button, social
        // icons, terms text.
        addView(
            inputsRow,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                0, SizeProvider.normalPadding, 0
            )
        )
        addView(
            emailText,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding, SizeProvider.generalMargin,
                SizeProvider.normalPadding, 0
            )
        )

        addView(
            createBtn,
            ParamsProvider.Linear.defaultParams().gravity(Gravity.CENTER).margins(
                SizeProvider.normalPadding, SizeProvider.largePadding,
                SizeProvider.normalPadding, SizeProvider.largePadding
            )
        )
        addView(
            socialLoginView,
            ParamsProvider.Linear.wrapContent().gravity(Gravity.CENTER).margins(
                SizeProvider.normalPadding, SizeProvider.generalMargin,
                SizeProvider.normalPadding, 0
            )
        )

        addView(
            txtTxtView,
            ParamsProvider.Linear.defaultParams().gravity(Gravity.CENTER).margins(
                SizeProvider.normalPadding, SizeProvider.veryLargePadding,
                SizeProvider.normalPadding, SizeProvider.normalPadding
            )
        )
        // guestBtn fills createBtn's width; its height is the standard button height minus
        // smallPadding taken twice.
        createBtn.addView(
            guestBtn,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeProvider.buttonHeight - SizeProvider.smallPadding * 2
            )
        )
        // Starts with the disabled style; updateButtonState at the end of initView restyles it
        // from the flags.
        createBtn.applyDisabledStyle()
        guestBtn.setTextColor(ColorProvider.white)
        guestBtn.setText(StringProvider.continueAsGuestButton)
        guestBtn.setTextSizeInPixel(SizeProvider.largeTextSize)
        guestBtn.title.setBold(true)
        socialLoginView.facebookIconView.setOnClickListener { view -> onFacebookClick(view) }
        socialLoginView.googleIconView.setOnClickListener { view -> onGoogleClick(view) }
        emailText.setHint(StringProvider.email)
        emailText.textInputEditText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        nameText.setHint(StringProvider.name)
        nameText.textInputEditText.inputType = InputType.TYPE_CLASS_TEXT
        phoneText.setHint(StringProvider.phone)
        phoneText.textInputEditText.inputType = InputType.TYPE_CLASS_PHONE
        // Hidden; a GONE view takes no space in inputsRow.
        phoneText.visibility = View.GONE

        inputsRow.orientation = HORIZONTAL
        inputsRow.addView(
            nameText, ParamsProvider.Linear.availableWidthParams().margins(0, 0, 0, 0)
        )
        inputsRow.addView(
            phoneText, ParamsProvider.Linear.availableWidthParams().margins(
                SizeProvider.generalMargin / 2,
                0, 0, 0
            )
        )

        val termsAndConditionsTxt = StringProvider.termsAndConditions
        val privacyPolicyTxt = StringProvider.privacyPolicy

        // The same strings are passed to agreeTermsAndPolicies and to the TextItems, so the linked
        // pieces are the exact words embedded in the sentence.
        txtTxtView.setLinkedText(
            StringProvider.agreeTermsAndPolicies(
                termsAndConditionsTxt,
                privacyPolicyTxt
            ),
            listOf(
                LinkTextView.TextItem(
                    ColorProvider.accentColor, termsAndConditionsTxt,
                    action = { termClick() }),
                LinkTextView.TextItem(
                    ColorProvider.accentColor, privacyPolicyTxt,
                    action = { privacyClick() })
            )
        )
        txtTxtView.setTextSizePixel(SizeProvider.smallTextSize)
        txtTxtView.setTextColor(ColorProvider.grayTextColor)
        // Called once at setup, so the button reflects the initial false flags before any input.
        updateButtonState()
        // Assigns focusCall on both fields, after the rest of the setup.
        initFocusCheck(emailText, AuthType.EMAIL)
        initFocusCheck(nameText, AuthType.NAME)
    }

    private fun onFacebookClick(view: View) {
        SocialLoginHelper.loginWithFacebook(facebookLoginService, facebookAct)
    }

    private fun onGoogleClick(view: View) {
        SocialLoginHelper.signInWithGoogle(
            context as AppCompatActivity,
            9001,
            googleLogin
        )
    }

    private fun onContinueClick(view: View) {
        // Past the click-enabled check, the inputs are validated again instead of relying on
        // nameOk and emailOk.
        if (guestBtn.isClickEnabled()) {
            val userInfo = validateInputs()
            if (userInfo.first) {
                // The phone text is not passed on; the middle argument is always null here.
                guestClick.invoke(userInfo.second.name, null, userInfo.second.email)
            }
        }
        // Runs on every tap, whether or not the inputs passed, followed by scheduleReEnable.
        guestBtn.setClick(false)
        guestBtn.scheduleReEnable()

    }

    /**
     * Both checks always run, so both fields can show their errors at once; with an invalid email
     * and a valid name the result is (false, dto), and only the email field shows an error.
     */
    private fun validateInputs(): Pair<Boolean, GuestDTO> {
        val email = emailText.text
        val phone = phoneText.text
        val name = nameText.text

        val isValidEmail = email.isValidEmail()
        val isValidName = name.isValidUsername()

        var isValid = true
        if (!isValidEmail) {
            isValid = false
            emailText.showError(StringProvider.invalidEmailError)
        }
        if (!isValidName) {
            isValid = false
            nameText.showError(StringProvider.minimumCharError("3"))
        }
        return Pair(isValid, GuestDTO(name, email, phone))
    }

    fun updateButtonState() {
        // Both flags must be true; for example, a valid name with a still-invalid email keeps the
        // button disabled.
        val isValid = nameOk && emailOk
        createBtn.setEnabled(isValid)
        if (isValid) {
            // The listener is set only on the valid branch and is set again on each valid update.
            ViewClickUtil.setDebouncedClickListener(createBtn) { view -> onContinueClick(view) }
            createBtn.applyAccentStyle()
        } else {
            createBtn.applyDisabledStyle()
        }
    }
}
