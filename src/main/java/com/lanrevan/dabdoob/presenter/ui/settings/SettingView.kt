/*
 * Builds a scrolling settings screen of tappable rows and opens bottom sheets or navigates when a
 * row is tapped. rebuildItems empties the vertical list created by createContentView and then
 * refills it. It adds the account rows when a session token is stored, followed by the country,
 * language, policy and version rows. Edits from the sheets are checked locally and then handed to
 * the constructor callbacks. The host uses bindUser, dismissDeleteAccountDialog and the two click
 * properties to push data in and to react to notification and delete-account taps.
 */
package com.lanrevan.dabdoob.presenter.ui.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.location.args.SelectAriaFragmentArgs as SelectAreaFragmentArgs
import app.ui.bottombar.BottomBarLayout
import app.callback.NoArgAction
import app.callback.SingleArgAction
import app.callback.TwoArgAction
import com.dabdoobapp.android.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.CountryStaticPage
import com.lanrevan.dabdoob.core.entity.User
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.AreaManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ConfigProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.presenter.generalviews.CountryPickerView
import com.lanrevan.dabdoob.presenter.generalviews.LanguageSelectView
import com.lanrevan.dabdoob.presenter.generalviews.PoweredByView
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment
import com.lanrevan.dabdoob.presenter.ui.settings.settingDialogViews.ChangeBottomSheetView
import com.lanrevan.dabdoob.presenter.ui.settings.view.SettingActionView
import com.lanrevan.dabdoob.presenter.ui.settings.view.SettingDescriptionView
import com.lanrevan.dabdoob.presenter.ui.settings.view.SettingRtlActionView
import app.common.AppUtils
import db.LanguageManager
import deleteaccount.DeleteAccountView
import navigation.RouteDirections
import toast.ToastPresenter as Dialogs
import app.navigation.NavigationHelper
import app.ui.feedback.BottomSheetFactory
import app.media.isValidPassword
import app.media.isValidPhone
import app.media.isValidUsername
import app.widget.InputField

/**
 * The view is built in code and has no XML constructor, so the lint warning about a missing
 * standard View constructor is suppressed.
 */
@SuppressLint("ViewConstructor")
class SettingView(
    context: Context,
    private val changePassAct: TwoArgAction<String, String>,
    val actEditName: (String) -> Unit,
    val actEditPhone: (String) -> Unit,
    var act1: SingleArgAction<SingleArgAction<List<Country>>>?,
    val changeLang: () -> Unit
) : BottomBarLayout(context) {
    /**
     * This is the vertical container that every settings row and divider is added to. It is
     * created in createContentView, and rebuildItems and all the add helpers need it to be set
     * first, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var linearLayout: LinearLayout
    private lateinit var editNameItem: SettingActionView
    private lateinit var editEmailItem: SettingActionView
    private lateinit var editPhoneItem: SettingActionView
    private lateinit var choosePasswordItem: SettingRtlActionView
    private lateinit var chooseCountryItem: SettingActionView
    private lateinit var chooseLanguagesItem: SettingActionView
    private lateinit var notificationItem: SettingRtlActionView
    private lateinit var notifyMeList: SettingRtlActionView
    private lateinit var refundItemView: SettingRtlActionView
    private lateinit var termAndCondition: SettingRtlActionView
    private lateinit var privacy: SettingRtlActionView
    private lateinit var askQuestion: SettingRtlActionView
    /**
     * This field is nullable because the delete row is created only when the user is logged in.
     * Each rebuild that adds the row replaces it with a new instance.
     */
    private var deleteAccountItem: SettingRtlActionView? = null
    private lateinit var versionItem: SettingDescriptionView
    /**
     * This is assigned each time showCountryPicker opens a sheet. Both the country selection and
     * the picker's close action dismiss it.
     */
    private lateinit var countryBottomSheetDialog: BottomSheetDialog
    private lateinit var selectCountryView: CountryPickerView
    private var user: User? = null
    lateinit var languageBottomSheetDialog: BottomSheetDialog
    private lateinit var selectLanguageView: LanguageSelectView
    /**
     * This is recomputed by every rebuildItems call. It decides whether the account rows, the
     * notify-me row's visibility and its divider, and the delete row are added.
     */
    private var loggedIn = false
    private lateinit var poweredByView: PoweredByView
    /**
     * This is read once in init from the stored country, so the refund, terms and privacy links
     * follow the country selected when this view was created. If a static page field is missing,
     * the link falls back to the matching ConfigProvider URL.
     */
    private val countryStaticPage: CountryStaticPage?
    private var deleteAccountDialog: BottomSheetDialog? = null
    /**
     * This guards against opening a second delete-account sheet while one is already shown. It is
     * set when the sheet opens and cleared only by that sheet's dismiss listener.
     */
    private var deleteDialogShowing = false
    /**
     * This is invoked by the confirm action of the delete-account sheet. The sheet does not close
     * by itself, so the host is expected to call dismissDeleteAccountDialog when done.
     */
    var onDeleteAccountClick: (() -> Unit)? = null
    var onNotificationCenterClick: (() -> Unit)? = null

    init {
        // The static page is read before rebuildItems, because the row click handlers read it
        // later.
        countryStaticPage = Preferences.getInstance()?.country?.staticPage
        setToolbarType(
            CustomToolbar.Toolbar.BACK_TOOLBAR,
            StringProvider.settings
        )
        // The first build of the rows. It works only because linearLayout was already assigned by
        // createContentView before this block runs.
        rebuildItems()
    }

    private fun onNotificationCenterClicked(view: View) {
        onNotificationCenterClick?.invoke()
    }

    private fun onNotifyMeClicked(view: View) {
        // The notify-me list is a separate destination reached through the navigation graph. The
        // row that leads here is visible only for logged-in users.
        NavigationHelper.findNavController(this).navigate(RouteDirections.toNotifyMe())
    }

    private fun onRefundClicked(view: SettingRtlActionView, v: View) {
        // The nav controller is looked up from the tapped row rather than from this view. The
        // title and extra arguments are passed as empty strings, so only the URL varies.
        NavigationHelper.findNavController(view).navigate(
            RouteDirections.webView(
                countryStaticPage?.refundLink ?: ConfigProvider.refundLink,
                StringProvider.emptyString,
                StringProvider.emptyString
            )
        )
    }

    private fun onTermsClicked(view: View) {
        NavigationHelper.findNavController(this).navigate(
            RouteDirections.webView(
                countryStaticPage?.terms ?: ConfigProvider.termUrl,
                "",
                ""
            )
        )
    }

    private fun onPrivacyClicked(view: View) {
        NavigationHelper.findNavController(this).navigate(
            RouteDirections.webView(
                countryStaticPage?.privacyPolicy ?: ConfigProvider.privacyUrl,
                "",
                ""
            )
        )
    }

    /**
     * This builds a new picker for each open, shows it in a loading state inside a fresh sheet,
     * and then asks act1 for the country list. The list arrives through a callback that switches
     * the picker to its content state. The trailing lambda is the picker's close action, which
     * only dismisses the sheet.
     */
    private fun showCountryPicker() {
        selectCountryView = CountryPickerView(
            context,
            object : SingleArgAction<Country> {
                override fun accept(country: Country) {
                    // The sheet is dismissed before navigating, so it does not stay on top of the
                    // next screen.
                    countryBottomSheetDialog.dismiss()
                    val area = country.area
                    if (area != null) {
                        // When the chosen country already carries an area, that area is applied at
                        // once and the app returns to the main navigation fragment, skipping area
                        // selection.
                        AreaManager.handleArea(area, country)
                        NavigationHelper.findNavController(this@SettingView).navigate(R.id.navigationFragment)
                    } else {
                        // Country without a preset area: let the user pick one
                        val mode = ChooseLocationFragment.Companion.Mode.SelectAria(
                            country,
                            isFromIntro = false
                        )
                        // The args bundle marks the request as coming from the settings page. It
                        // is not from the intro, so the mode's isFromIntro is false. Null mode
                        // flags are coerced to false.
                        NavigationHelper.findNavController(this@SettingView).navigate(
                            R.id.selectAreaFragment,
                            SelectAreaFragmentArgs(
                                country,
                                Page.SETTING,
                                null,
                                "",
                                mode,
                                mode.isFromIntro ?: false,
                                mode.isBack ?: false,
                                true
                            ).toBundle()
                        )
                    }
                }
            }
        ) { countryBottomSheetDialog.dismiss() }
        // Loading is shown before the sheet appears, because the country list is supplied later by
        // act1.
        selectCountryView.showLoading()
        countryBottomSheetDialog = BottomSheetFactory.showSheet(context, selectCountryView)
        // The list may come back asynchronously. The callback fills the same picker instance that
        // was created above.
        act1?.accept(object : SingleArgAction<List<Country>> {
            override fun accept(countries: List<Country>) {
                selectCountryView.showContent()
                selectCountryView.setItems(countries)
            }
        })
    }

    private fun showLanguagePicker() {
        // Picking a language only triggers changeLang. Redrawing the rows with the new language is
        // left to the caller, for example through rebuildItems.
        selectLanguageView = LanguageSelectView(context, object : NoArgAction {
            override fun call() {
                changeLang.invoke()
            }
        })
        // With no languages defined, a message is shown instead of a sheet. In that case
        // languageBottomSheetDialog is left as it was, which means unassigned on a first call.
        if (LanguageManager.getLangs().size == 0) {
            Dialogs.show(context, "No Language Defined", this)
        } else {
            languageBottomSheetDialog =
                BottomSheetFactory.showSheet(context, selectLanguageView)
        }
    }

    /**
     * The top padding equals the toolbar's height, so the first row starts below the toolbar.
     * Because clipToPadding is false, rows still scroll up under it.
     */
    private fun applyScrollPadding(sc: NestedScrollView) {
        val topInset = toolBar.height.toInt()
        sc.setPadding(0, topInset, 0, SizeProvider.normalPadding)
    }

    /**
     * Opens the delete-account confirmation sheet. The confirm action forwards to
     * onDeleteAccountClick, and the cancel action dismisses the stored dialog.
     */
    private fun showDeleteAccountDialog() {
        val v = DeleteAccountView(
            context,
            {
                onDeleteAccountClick?.invoke()
            },
            {
                deleteAccountDialog?.dismiss()
            }
        )
        // The flag is raised before the sheet is shown. The dismiss listener is the only place
        // that lowers it, so closing the sheet in any way re-enables the row.
        deleteDialogShowing = true
        val dialog = BottomSheetFactory.showSheet(context, v)
        dialog.setOnDismissListener { dialogInterface: DialogInterface? ->
            onDeleteDialogDismissed(dialogInterface)
        }
        deleteAccountDialog = dialog
    }

    private fun onDeleteDialogDismissed(dialog: DialogInterface?) {
        deleteDialogShowing = false
    }

    /**
     * Adds a thin separator under the previous row. Its start margin is largePadding plus
     * veryLargePadding, so the line begins past the row's icon area instead of running edge to
     * edge.
     */
    private fun addDividerLine() {
        val line = View(context)
        line.setBackgroundColor(ColorProvider.grayBorder)
        linearLayout.addView(
            line,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.lineHeight).margins(
                SizeProvider.largePadding + SizeProvider.veryLargePadding,
                0,
                0,
                0
            )
        )
    }

    /**
     * Adds the account rows in the order email, name, phone, password, each followed by a divider.
     * It reads the user field, so rebuildItems must set user before calling it. The email row is
     * display-only: it has no click listener and its action icon is hidden below.
     */
    private fun addLoginRequiredItems() {
        editEmailItem = SettingActionView(context)
        editEmailItem.bind(
            IconProvider.settingEmail,
            StringProvider.email,
            user?.email,
            IconProvider.settingEditIcon
        )
        editEmailItem.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        linearLayout.addView(
            editEmailItem,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
        )
        addDividerLine()
        editNameItem = SettingActionView(context)
        editNameItem.bind(
            IconProvider.user,
            StringProvider.fullName,
            user?.name,
            IconProvider.settingEditIcon
        )
        editNameItem.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        linearLayout.addView(
            editNameItem,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
        )
        addDividerLine()
        editPhoneItem = SettingActionView(context)
        editPhoneItem.bind(
            IconProvider.settingPhoneNumber,
            StringProvider.phoneNumber,
            user?.mobileNumber,
            IconProvider.settingEditIcon
        )
        // The phone row is created, bound and given a click handler, but it starts hidden. Its
        // divider is still added.
        editPhoneItem.visibility = View.GONE
        editPhoneItem.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        linearLayout.addView(
            editPhoneItem,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
        )
        addDividerLine()
        // The false argument is passed to SettingRtlActionView here, while the navigation-style
        // rows in addPreferenceItems pass true.
        choosePasswordItem = SettingRtlActionView(context, false)
        choosePasswordItem.bind(
            IconProvider.settingPasswordIcon,
            StringProvider.password,
            IconProvider.settingEditIcon
        )
        choosePasswordItem.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        linearLayout.addView(
            choosePasswordItem,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
        )
        addDividerLine()
        editNameItem.setOnClickListener { v: View -> onEditNameClicked(v) }
        // Hiding the edit icon on the email row matches it having no click handler.
        editEmailItem.actionIcon.visibility = View.GONE
        editPhoneItem.setOnClickListener { v: View -> onEditPhoneClicked(v) }
        choosePasswordItem.setOnClickListener { v: View -> onChangePasswordClicked(v) }
    }

    /**
     * The dialog variable is declared before the sheet view exists, because NameEditCallback needs
     * a way to dismiss it. The lambda captures the variable itself, so it reads the dialog
     * assigned on the last line once the user submits.
     */
    private fun onEditNameClicked(v: View) {
        var dialog: BottomSheetDialog? = null
        val view = ChangeBottomSheetView(
            context,
            NameEditCallback { dialog },
            ChangeBottomSheetView.Type.NAME,
            true
        )
        view.configure(
            StringProvider.fullName,
            hint = StringProvider.fullName,
            value = user?.name,
            inputType = InputType.TYPE_CLASS_TEXT
        )
        dialog = BottomSheetFactory.showSheet(context, view)
    }

    /**
     * Opens a single-field sheet prefilled with the stored mobile number, using a phone keyboard.
     * Submission goes through PhoneEditCallback.
     */
    private fun onEditPhoneClicked(v: View) {
        val view = ChangeBottomSheetView(
            context,
            PhoneEditCallback(),
            ChangeBottomSheetView.Type.PASS
        )
        view.configure(
            StringProvider.phoneNumber,
            hint = StringProvider.phoneNumber,
            value = user?.mobileNumber,
            inputType = InputType.TYPE_CLASS_PHONE
        )
        BottomSheetFactory.showSheet(context, view)
    }

    /**
     * Validates both passwords on every submit so that both fields can show errors at once. For
     * example, if the old password is invalid and the new one is valid, valid is first true and
     * then becomes false, only the current-password field shows an error, and changePassAct is not
     * called. The sheet is dismissed only after a successful hand-off.
     */
    private fun onChangePasswordClicked(v: View) {
        var dialog: BottomSheetDialog? = null
        val view = ChangeBottomSheetView(
            context,
            type = ChangeBottomSheetView.Type.PASS,
            isEnableButton = true
        ) { oldPassword: String, newPassword: String, pass: InputField, newPass: InputField ->
            val oldValid = oldPassword.isValidPassword()
            var valid = if (!newPassword.isValidPassword()) {
                newPass.showError()
                false
            } else true
            valid = if (!oldValid) {
                pass.showError()
                false
            } else valid
            if (valid) {
                changePassAct.accept(oldPassword, newPassword)
                dialog?.dismiss()
            }
        }
        // Both inputs mask their text, in addition to the password input type set in configure.
        view.editText.textInputEditText.transformationMethod = PasswordTransformationMethod()
        view.newPassEdit.textInputEditText.transformationMethod = PasswordTransformationMethod()
        // The reset runs after a delay of 200 ms on the current thread's looper, so it acts on the
        // fields once the sheet has had time to lay them out. If the thread has no looper, the
        // step is skipped.
        Looper.myLooper()?.let { looper ->
            Handler(looper).postDelayed({ focusEditTexts(view) }, 200L)
        }
        view.configure(
            StringProvider.password,
            hint = StringProvider.currentPassword,
            value = "",
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
            isPassword = true,
            passHint = StringProvider.newPassword
        )
        dialog = BottomSheetFactory.showSheet(context, view)
    }

    private fun focusEditTexts(view: ChangeBottomSheetView) {
        view.editText.reset()
        view.newPassEdit.reset()
    }

    /**
     * Adds the rows every user sees, in the order country, language, notifications, notify-me,
     * refund, terms, privacy, FAQ, optional delete account, version, and powered-by. The country
     * row shows the stored country's name, and the language row shows the current language's name.
     */
    private fun addPreferenceItems() {
        Preferences.getInstance()?.getPrefsString(Preferences.COUNTRY_ID)
        val country = Preferences.getInstance()?.country
        chooseCountryItem = SettingActionView(context)
        chooseCountryItem.bind(
            IconProvider.addresses,
            StringProvider.country,
            country?.name, IconProvider.settingEditIcon
        )
        chooseCountryItem.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        linearLayout.addView(
            chooseCountryItem,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
        )
        chooseCountryItem.setOnClickListener { v: View -> onAddressClicked(v) }
        addDividerLine()
        chooseLanguagesItem = SettingActionView(context)
        chooseLanguagesItem.bind(
            IconProvider.settingLanguagesIcon,
            StringProvider.language,
            LanguageManager.getCurrentLang().name,
            IconProvider.settingEditIcon
        )
        chooseLanguagesItem.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        linearLayout.addView(
            chooseLanguagesItem,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
        )
        chooseLanguagesItem.setOnClickListener { v: View -> onLanguagesClicked(v) }
        addDividerLine()
        notificationItem = SettingRtlActionView(context, true)
        notificationItem.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        notificationItem.bind(
            IconProvider.settingNotificationIcon,
            StringProvider.notifications,
            IconProvider.forwardArrow
        )
        notificationItem.setOnClickListener { v: View -> onNotificationCenterClicked(v) }
        linearLayout.addView(
            notificationItem,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
        )
        addDividerLine()
        notifyMeList = SettingRtlActionView(context, true)
        notifyMeList.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        notifyMeList.bind(
            IconProvider.settingNotifyMeList,
            StringProvider.notifyMeList,
            IconProvider.forwardArrow
        )
        linearLayout.addView(
            notifyMeList,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
        )
        // The notify-me row is always added but hidden by default. Only logged-in users see it,
        // and its divider is added only then, so no doubled separator appears for guests.
        notifyMeList.visibility = View.GONE
        if (loggedIn) {
            notifyMeList.visibility = View.VISIBLE
            addDividerLine()
        }
        notifyMeList.setOnClickListener { v: View -> onNotifyMeClicked(v) }
        refundItemView = SettingRtlActionView(context, true)
        // The local val gives the click lambda a stable reference to this exact row, which
        // onRefundClicked uses to find the nav controller.
        val refundItem = refundItemView
        refundItem.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        refundItem.bind(
            IconProvider.settingRefundIcon,
            StringProvider.refundPolicy,
            IconProvider.forwardArrow
        )
        refundItem.setOnClickListener { v: View -> onRefundClicked(refundItem, v) }
        linearLayout.addView(
            refundItemView,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
        )
        addDividerLine()
        termAndCondition = SettingRtlActionView(context, true)
        termAndCondition.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        termAndCondition.bind(
            IconProvider.settingTermsAndConditionIcon,
            StringProvider.termsAndConditions,
            IconProvider.forwardArrow
        )
        linearLayout.addView(
            termAndCondition,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
        )
        termAndCondition.setOnClickListener { v: View -> onTermsClicked(v) }
        addDividerLine()
        privacy = SettingRtlActionView(context, true)
        privacy.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        privacy.bind(
            IconProvider.settingPrivacyIcon,
            StringProvider.privacyPolicy,
            IconProvider.forwardArrow
        )
        privacy.setOnClickListener { v: View -> onPrivacyClicked(v) }
        linearLayout.addView(privacy, ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize))
        addDividerLine()
        askQuestion = SettingRtlActionView(context, true)
        // The FAQ row is built and wired to onFaqClicked but starts hidden, and nothing here makes
        // it visible. Its divider is still added.
        askQuestion.visibility = View.GONE
        askQuestion.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        askQuestion.setOnClickListener { v: View -> onFaqClicked(v) }
        askQuestion.bind(
            IconProvider.askIcon, StringProvider.faq,
            IconProvider.forwardArrow
        )
        linearLayout.addView(
            askQuestion,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
        )
        addDividerLine()
        // The delete-account row exists only for logged-in users. Guests get no row and
        // deleteAccountItem is not assigned.
        if (loggedIn) {
            val deleteItem = SettingRtlActionView(context, true)
            deleteItem.setPadding(
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding,
                SizeProvider.normalPadding
            )
            deleteItem.bind(
                IconProvider.settingDeleteAccountIcon,
                StringProvider.deleteAccountSettings,
                IconProvider.forwardArrow
            )
            deleteItem.setOnClickListener { v: View -> onDeleteAccountClicked(v) }
            deleteAccountItem = deleteItem
            linearLayout.addView(
                deleteAccountItem,
                ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
            )
            addDividerLine()
        }
        versionItem = SettingDescriptionView(context)
        versionItem.setPadding(
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding,
            SizeProvider.normalPadding
        )
        // The version text joins the app version and build number. For example, version 3.4 with
        // build 120 is shown as "3.4 #120".
        versionItem.bind(
            IconProvider.settingAppVersionNameIcon,
            StringProvider.appVersion,
            AppUtils.getAppVersion() + " #" + AppUtils.getBuildNumber()
        )
        linearLayout.addView(
            versionItem,
            ParamsProvider.Linear.get(MATCH_PARENT, SizeProvider.settingItemSize)
        )
        poweredByView = PoweredByView(context)
        linearLayout.addView(
            poweredByView,
            ParamsProvider.Linear.defaultParams().margins(
                SizeProvider.normalPadding,
                SizeProvider.veryLargePadding,
                SizeProvider.normalPadding,
                SizeProvider.veryLargePadding
            )
        )
    }

    private fun onAddressClicked(v: View) {
        showCountryPicker()
    }

    private fun onFaqClicked(v: View) {
        NavigationHelper.findNavController(this)
            .navigate(RouteDirections.webView(null, StringProvider.termsAndConditions, null))
    }

    /**
     * Taps are ignored while the delete sheet is open, so repeated taps cannot stack several
     * sheets.
     */
    private fun onDeleteAccountClicked(v: View) {
        if (!deleteDialogShowing) {
            showDeleteAccountDialog()
        }
    }

    private fun onLanguagesClicked(v: View) {
        showLanguagePicker()
    }

    /**
     * Lets the host close the delete sheet, for example after the delete request finishes. It does
     * nothing if no sheet was ever opened.
     */
    fun dismissDeleteAccountDialog() {
        deleteAccountDialog?.dismiss()
    }

    /**
     * Throws away every row and divider and rebuilds the list from the current preferences. All
     * the row fields are replaced with new instances, so earlier references to them become stale.
     * It can be called again after login, logout or a language change.
     */
    fun rebuildItems() {
        linearLayout.removeAllViews()
        // The login state comes only from the stored token and is re-read on each rebuild.
        loggedIn = Preferences.getInstance()?.token != ""
        user = null
        if (loggedIn) {
            // user is refreshed only when logged in. After logging out it is cleared, so hasUser
            // returns false.
            user = Preferences.getInstance()?.user
            addLoginRequiredItems()
        }
        addPreferenceItems()
    }

    /**
     * Creates the list that rebuildItems fills and wraps it in a nested scroll view. It must run
     * before rebuildItems, because it is the only place linearLayout is assigned.
     */
    override fun createContentView(): View {
        linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        val scrollView = NestedScrollView(context)
        // With isFillViewport false, a short list keeps its natural height instead of stretching
        // to fill the screen.
        scrollView.isFillViewport = false
        scrollView.clipToPadding = false
        scrollView.addView(linearLayout, ParamsProvider.NestedScroll.defaultParams())
        // The toolbar height is only known after layout
        toolBar.post { applyScrollPadding(scrollView) }
        return scrollView
    }

    /**
     * Updates the stored user and refreshes the descriptions of the name, email and phone rows in
     * place, without a rebuild. It requires the account rows to exist, so calling it while logged
     * out throws, because those lateinit fields are still unset.
     */
    fun bindUser(user: User) {
        this.user = user
        editNameItem.setDescription(user.name)
        editEmailItem.setDescription(user.email)
        editPhoneItem.setDescription(user.mobileNumber)
    }

    /**
     * Reports whether rebuildItems or bindUser left a user in place. rebuildItems clears the user
     * on every call and sets it again only when logged in.
     */
    fun hasUser(): Boolean {
        return user != null
    }

    /**
     * Handles the name sheet's submit. A valid name goes to actEditName and closes the sheet
     * through the dialog supplier. An invalid name marks the input with an error and keeps the
     * sheet open.
     */
    private inner class NameEditCallback(private val dialog: () -> BottomSheetDialog?) :
        TwoArgAction<String, InputField> {
        override fun accept(name: String, input: InputField) {
            if (name.isValidUsername()) {
                actEditName(name)
                dialog()?.dismiss()
            } else {
                input.showError()
            }
        }
    }

    /**
     * Handles the phone sheet's submit. A valid number goes to actEditPhone, and an invalid one
     * shows an error on the input. This callback does not dismiss the sheet itself.
     */
    private inner class PhoneEditCallback : TwoArgAction<String, InputField> {
        override fun accept(name: String, input: InputField) {
            if (name.isValidPhone()) {
                actEditPhone(name)
            } else {
                input.showError()
            }
        }
    }
}
