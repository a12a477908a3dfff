/*
 * Builds the authentication screen: a full-screen OuthViewHandler with a small round back button
 * laid over its top start corner. The handler receives every form and social-login callback passed
 * to the constructor. All child views are created in init, so the lateinit fields are set by the
 * time construction returns. The back button pops the surrounding navigation back stack, and
 * onButtonClick resets the handler's pressed loading button in two timed steps.
 */
package app.navigation2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import app.callback.SingleArgAction
import app.image.IconContainerView
import app.ui.widgets.StyledButton
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.social.FacebookLoginService
import com.lanrevan.dabdoob.network.model.dto.GuestDTO
import com.lanrevan.dabdoob.network.model.dto.LoginDTO
import com.lanrevan.dabdoob.network.model.dto.RegisterDTO
import com.lanrevan.dabdoob.network.model.dto.shoppingCart.ForgotPassDto
import com.lanrevan.dabdoob.presenter.ui.authentication.OuthViewHandler
import db.LanguageManager
import anim.ViewAnimations
import androidx.navigation.Navigation
import widgets.LoadingButtonView

@SuppressLint("ViewConstructor")
class AuthFormView(
    context: Context,
    val facebookLoginService: FacebookLoginService,
    private val isGuest: Boolean,
    val registerAct: SingleArgAction<RegisterDTO>,
    val loginAct1: SingleArgAction<LoginDTO>,
    val guestAct: SingleArgAction<GuestDTO>,
    val forgotPassAct: SingleArgAction<ForgotPassDto>,
    val focusCallBack: (Float) -> Unit,
    val googleLogin: (String?) -> Unit,
    val facebookLogin: (String) -> Unit,
) : FrameLayout(context) {
    lateinit var outhViewHandler: OuthViewHandler
    lateinit var backIcon: IconContainerView
    lateinit var cardView: CardView

    init {
        setupViews()
    }

    private fun setupViews() {

        outhViewHandler = OuthViewHandler(
            context,
            facebookLoginService,
            isGuest,
            registerAct,
            loginAct1,
            guestAct,
            forgotPassAct,
            focusCallBack,
            googleLogin,
            facebookLogin
        )
        cardView = CardView(context)
        backIcon = IconContainerView(context)
        backIcon.setColor(ColorProvider.toolbarIconColor)
        backIcon.setIcon(IconProvider.back)
        // In right-to-left languages the back arrow is turned 180 degrees to face the start edge.
        // The current language is checked for null before its rtl flag is read.
        if (LanguageManager.getCurrentLang() != null && LanguageManager.getCurrentLang().rtl) backIcon.rotation = 180f
        // A radius far beyond half of the 40dp size rounds the card into a circle.
        cardView.radius = 1000f
        cardView.setOnClickListener { navigateBack() }
        // The handler is added first, so the card added after it is drawn on top.
        addView(outhViewHandler, ParamsProvider.Frame.fullScreen())
        val iconSize = SizeProvider.normalIconSize
        addView(cardView,
            ParamsProvider.Frame.get(SizeProvider.dpToPx(40), SizeProvider.dpToPx(40))
                .gravity(Gravity.START)
                .margins(SizeProvider.normalPadding, SizeProvider.mediumPadding, 0, 0)
        )
        cardView.addView(backIcon, ParamsProvider.Frame.get(iconSize, iconSize).gravity(Gravity.CENTER))

    }


    /**
     * findNavController searches this view and its parents for a NavController and throws if it
     * finds none, so the view must be inside a navigation host when the back button is tapped.
     */
    private fun navigateBack() = Navigation.findNavController(this@AuthFormView).popBackStack()

    fun onButtonClick() {
        // Does nothing when no button has been clicked or the calling thread has no Looper.
        // Otherwise the progress is hidden 1000 ms later, and the button's StyledButton parent is
        // animated with buttonHeight and its current width. Clicks are enabled again 1000 ms after
        // that, 2000 ms after the call in total.
        outhViewHandler.buttonClicked?.let { buttonView ->
            Looper.myLooper()?.let { looper ->
                Handler(looper).postDelayed({
                    buttonView.hideProgress()
                    // The cast throws if the loading button is not placed directly inside a
                    // StyledButton.
                    val styledButton = buttonView.parent as StyledButton
                    ViewAnimations.animateWidthThen(
                        styledButton,
                        SizeProvider.buttonHeight,
                        styledButton.width
                    )
                    Handler(looper).postDelayed({
                        enableButtonClick(buttonView)
                    }, 1000)
                }, 1000)
            }
        }
    }

    private fun enableButtonClick(
        buttonView: LoadingButtonView
    ) {
        buttonView.setClick(true)
    }

}
