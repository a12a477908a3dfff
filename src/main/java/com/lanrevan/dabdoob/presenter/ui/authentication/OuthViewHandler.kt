/*
 * Builds the sign-in screen as a view tree and switches between login, register and guest forms,
 * each backed by a caller-supplied action. The init block nests a scroll view around a vertical
 * column: a bear card sized to half the display height, then a frame holding the switch control
 * and all three forms. The switch control reports a selection through showViewType, which hides
 * the current form, shows the chosen one, and restyles the bear card, background gradient and
 * status bar. Each form's submit callback records its own button in buttonClicked before passing a
 * DTO to the matching action.
 */
package com.lanrevan.dabdoob.presenter.ui.authentication

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import app.callback.SingleArgAction
import app.login.ui.AuthSwitchView
import app.login.ui.BearCardView
import app.navigation.NavigationHelper
import app.navigation2.AppNavDirections
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider.guestBackColor
import com.lanrevan.dabdoob.core.provider.ColorProvider.guestStatusColor
import com.lanrevan.dabdoob.core.provider.ColorProvider.loginBackColor1
import com.lanrevan.dabdoob.core.provider.ColorProvider.loginStatusColor
import com.lanrevan.dabdoob.core.provider.ColorProvider.registerBackColor
import com.lanrevan.dabdoob.core.provider.ColorProvider.registerStatusColor
import com.lanrevan.dabdoob.core.provider.ColorProvider.white
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider.Linear
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider.dpToPx
import com.lanrevan.dabdoob.core.provider.SizeProvider.normalPadding
import com.lanrevan.dabdoob.core.provider.SizeProvider.veryLargePadding
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.core.social.FacebookLoginService
import com.lanrevan.dabdoob.network.model.dto.GuestDTO
import com.lanrevan.dabdoob.network.model.dto.LoginDTO
import com.lanrevan.dabdoob.network.model.dto.RegisterDTO
import com.lanrevan.dabdoob.network.model.dto.shoppingCart.ForgotPassDto
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import widgets.LoadingButtonView
import java.util.ArrayList

/**
 * Vertical container that owns the three auth forms and their shared header. The context must be a
 * MainActivity because showViewType casts it to reach the window.
 */
@SuppressLint("ViewConstructor")
class OuthViewHandler(
    context: Context,
    val facebookLoginService: FacebookLoginService,
    isGuest: Boolean,
    private val registerAct: SingleArgAction<RegisterDTO>,
    private val loginAct1: SingleArgAction<LoginDTO>,
    val guestAct : SingleArgAction<GuestDTO>,
    val forgotPassAct : SingleArgAction<ForgotPassDto>,
    focusCallBack: (Float) -> Unit,
    val googleLogin: (String?) -> Unit,
    val facebookLogin: (String) -> Unit
) : LinearLayout(context) {


    var mainView: LinearLayout = LinearLayout(context)
    var nestedScroll: ScrollView = ScrollView(context)
    var bearLayout: BearCardView = BearCardView(context)
    var linearBottomLayout: LinearLayout = LinearLayout(context)
    var editTextViewsLayout: FrameLayout = FrameLayout(context)
    /**
     * The switch control receives showViewType as its selection callback, so tapping a tab routes
     * back here. isGuest is passed through to it unchanged.
     */
    private val viewTypeSelector: AuthSwitchView =
        AuthSwitchView(context, isGuest, this@OuthViewHandler::showViewType)
    /**
     * Lazy, but the init block adds this form to the layout, so it is created while the handler is
     * being built. The submit lambda reads loginView only when it runs, after the delegate has
     * produced the instance.
     */
    val loginView: LoginView by lazy {
        LoginView(
            context,
            facebookLoginService,
            { forgotPassAct.accept(ForgotPassDto(it)) },
            { email, password -> buttonClicked = loginView.loginButton; loginAct1.accept(LoginDTO(email, password)) },
            focusCallBack,
            googleLogin,
            facebookLogin
        )
    }
    /**
     * Its terms and privacy callbacks navigate to the web view with URLs taken from Preferences;
     * if any link in that chain is null, null is passed as the page argument.
     */
    private val registerView: RegisterView by lazy {
        RegisterView(
            context,
            facebookLoginService,
            {NavigationHelper.findNavController( this@OuthViewHandler).navigate(
                AppNavDirections.actionSettingToWebView(Preferences.instance?.country?.staticPage?.terms, "", "")
            )
        },
            {NavigationHelper.findNavController( this@OuthViewHandler).navigate(AppNavDirections.actionSettingToWebView(Preferences.instance?.country?.staticPage?.privacyPolicy, "", "")
            )
            },
            { email, name, phone, password -> buttonClicked = registerView.registerButton
                // The form supplies email before name, but RegisterDTO takes name first, so the
                // order is swapped here on purpose.
                registerAct.accept(RegisterDTO(name, email, password, phone)) },
            focusCallBack,
            googleLogin,
            facebookLogin
        )
    }

    /**
     * Built the same way as the register form, and also created eagerly by the init block's
     * addView call.
     */
    private val guestView: GuestView by lazy {
        GuestView(
            context,
            facebookLoginService,
            {NavigationHelper.findNavController( this@OuthViewHandler).navigate(
                AppNavDirections.actionSettingToWebView(Preferences.instance?.country?.staticPage?.terms, "", "")
            )},
            {NavigationHelper.findNavController( this@OuthViewHandler).navigate(AppNavDirections.actionSettingToWebView(Preferences.instance?.country?.staticPage?.privacyPolicy, "", "")
            )
            },
            { name, phone, email -> buttonClicked = guestView.guestBtn
                // The lambda receives name, phone, email, while GuestDTO takes name, email, phone,
                // so the last two are swapped when building it.
                guestAct.accept(GuestDTO(name, email, phone)) },
            focusCallBack,
            googleLogin,
            facebookLogin
        )
    }


    /**
     * Null until the first showViewType call, which is how that call knows it must hide every
     * form.
     */
    var currentView: View? = null

    var arrayList = ArrayList<ViewType>()

    /**
     * Holds whichever form button submitted last. It is overwritten on each submit and never
     * cleared here.
     */
    var buttonClicked : LoadingButtonView? = null

    enum class ViewType {
        LOGIN, REGISTER, GUEST
    }

    private fun showViewType(type: ViewType) {
        // Hide only the visible view if known, otherwise hide all of them
        currentView?.let { it.visibility = View.GONE } ?: run {
            loginView.visibility = View.GONE
            registerView.visibility = View.GONE
            guestView.visibility = View.GONE
        }
        when (type) {
            ViewType.LOGIN -> {
                currentView = loginView
                loginView.visibility = View.VISIBLE
                // The bear card is rebound only when the drawable lookup returns non-null;
                // otherwise it keeps its previous content.
                ExtraProvider.getBearHellooo(context)?.let {
                    bearLayout.bindContent(
                        it,
                        StringProvider.hello,
                        StringProvider.goAhead
                    )
                }
                // Four evenly spaced stops put the theme colour at 0 and white at 1/3, 2/3 and 1,
                // so the tint fades out over the top third of the view.
                background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(loginBackColor1, white, white, white)
                )

                (context as MainActivity).window.statusBarColor = loginStatusColor
            }
            // Same steps as LOGIN, using the invite drawable, register colours and register
            // strings.
            ViewType.REGISTER -> {
                currentView = registerView
                registerView.visibility = View.VISIBLE
                ExtraProvider.getBearInvite(context)?.let {
                    bearLayout.bindContent(
                        it,
                        StringProvider.comeJoinUs,
                        StringProvider.weLoveToHaveYou
                    )
                }

                background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(registerBackColor, white, white, white)
                )
                (context as MainActivity).window.statusBarColor = registerStatusColor
            }
            // Same steps as LOGIN, using the okay drawable, guest colours and guest strings.
            ViewType.GUEST -> {
                currentView = guestView
                guestView.visibility = View.VISIBLE
                ExtraProvider.getBearOkay(context)?.let {
                    bearLayout.bindContent(
                        it,
                        StringProvider.okieDokie,
                        StringProvider.goingAsGuest
                    )
                }

                background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(guestBackColor, white, white, white)
                )
                (context as MainActivity).window.statusBarColor = guestStatusColor
            }
        }
        // Runs on every switch, including the first one from init, so the bear card replays its
        // animations even when the same tab is picked again.
        refreshBear()

    }

    fun refreshBear() {
        // The outro is called before the intro, so the card's intro always runs last.
        bearLayout.playOutro()
        bearLayout.playIntro()
    }

    /**
     * This block runs after every property initializer above it, so the forms, currentView and
     * buttonClicked already exist when it starts.
     */
    init {
        orientation = VERTICAL
        linearBottomLayout.orientation = VERTICAL
        mainView.orientation = VERTICAL
        // With fill-viewport on, the scroll content stretches to at least the screen height when
        // the form is short.
        nestedScroll.isFillViewport = true
        // The bear card is fixed at half of SizeProvider.displayH. For example, a 2000 px display
        // gives a 1000 px card, and the forms start below it.
        mainView.addView(bearLayout, Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.displayH / 2))

        mainView.addView(
            editTextViewsLayout,
            Linear.fullScreen()
        )
        editTextViewsLayout.addView(
            linearBottomLayout,
            ParamsProvider.Frame.defaultParams()
        )
        // The switch control gets asymmetric margins: normalPadding at left and top, 6 dp at
        // right, and veryLargePadding at the bottom, which separates it from the forms.
        linearBottomLayout.addView(
            viewTypeSelector, Linear.defaultParams().margins(
                normalPadding, normalPadding, dpToPx(6), veryLargePadding
            )
        )
        // All three forms are added in the same order as the enum values. Their visibility, not
        // their membership in the layout, decides which one is shown.
        linearBottomLayout.addView(
            loginView,
            Linear.defaultParams()
        )
        linearBottomLayout.addView(
            registerView,
            Linear.defaultParams()
        )
        linearBottomLayout.addView(
            guestView,
            Linear.defaultParams()
        )


        nestedScroll.addView(mainView, ParamsProvider.Scroll.fullScreen())
        addView(nestedScroll, Linear.fullScreen())
        // Shows LOGIN after the tree is fully built. This call sets the first background and
        // status bar colour and starts the bear animation.
        showViewType(ViewType.LOGIN)

    }


}
