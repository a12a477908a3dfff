/*
 * Builds the side menu content: a logo on top and a MenuListView of rows below it, stacked
 * vertically. Which rows appear depends on whether a stored token exists. Without one a login row
 * is shown; with one the wallet, offers, orders, addresses and logout rows are added. Every row
 * passes a fixed UiState to the onClick callback, so the caller decides what each tap does from
 * the state it receives.
 */
package app.sidemenu

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.callback.SingleArgAction
import app.common.AppUtils
import app.media.setFileBitmap
import app.state.UiState
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ExtraProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import db.LanguageManager

@SuppressLint("ViewConstructor")
class SideMenuView(val fragment: Fragment, onClick: SingleArgAction<UiState>) : LinearLayout(fragment.context) {
    private val logoView = ImageView(context)
    lateinit var item: MenuListView
    /**
     * Holds the wallet row that addRow returns; it stays null when no token is stored.
     */
    var walletItemView: TitleTextView? = null

    init {
        val menuView = MenuListView(context)
        // Missing preferences or a null or empty token both count as logged out.
        if (Preferences.instance?.token.isNullOrEmpty()) {
            menuView.addRow(
                IconProvider.user,
                StringProvider.loginSignUp,
                false,
                onClick = { onClick.accept(UiState.Idle) }
            )
        } else {
            // RTL languages put the amount before the currency: a wallet of 50 reads "50
            // <currency>" in RTL and "<currency> 50" otherwise. A missing wallet shows as 0.
            val walletText = if (LanguageManager.getCurrentLang().rtl) {
                val wallet = Preferences.instance?.user?.wallet ?: 0
                val currency = Preferences.instance?.country?.currency
                "$wallet $currency"
            } else {
                val currency = Preferences.instance?.country?.currency
                val wallet = Preferences.instance?.user?.wallet ?: 0
                "$currency $wallet"
            }
            walletItemView = menuView.addRow(IconProvider.wallet, "${StringProvider.wallet} ($walletText)", false) {
                onClick.accept(UiState.Success)
            }

            menuView.addRow(IconProvider.offers, StringProvider.sideMenuOffers, false, AppUtils.cachedCount) {
                onClick.accept(UiState.Retrying)
            }
        }
        menuView.addRow(IconProvider.giftCardMenu, StringProvider.sideMenuGiftCards, false) {
            onClick.accept(UiState.Refreshing)
        }
        // The referral row needs both the debug flag and isLogin set to true; it checks isLogin
        // rather than the token.
        if (AppUtils.debugEnabled && Preferences.instance?.isLogin == true) {
            menuView.addRow(IconProvider.referral, StringProvider.sideMenuReferral, false) {
                onClick.accept(UiState.Cancelled)
            }
        }
        // This is the token test from above, inverted, so these rows appear only alongside the
        // wallet row.
        if (!Preferences.instance?.token.isNullOrEmpty()) {
            menuView.addRow(
                IconProvider.orderList,
                StringProvider.sideMenuMyOrders,
                false,
                onClick = { onClick.accept(UiState.Empty) }
            )

            menuView.addRow(
                IconProvider.addresses,
                StringProvider.sideMenuMyAddresses,
                false,
                onClick = { onClick.accept(UiState.Loading) }
            )
        }
        menuView.addRow(IconProvider.setting, StringProvider.settings, false) {
            onClick.accept(UiState.Failure)
        }
        menuView.addRow(IconProvider.support, StringProvider.sideMenuSupport, false) {
            onClick.accept(UiState.Offline)
        }
        // Logout is added last, so it ends the list; it is the only row that passes true as the
        // third argument.
        if (!Preferences.instance?.token.isNullOrEmpty()) {
            menuView.addRow(IconProvider.logout, StringProvider.sideMenuLogout, true) {
                onClick.accept(UiState.Content)
            }
        }
        item = menuView

        orientation = VERTICAL

        //logo
        val headerLogoW = SizeProvider.headerLogoW
        val headerLogoH = SizeProvider.headerLogoH
        // The top margin adds three paddings, so the logo has more space above than below.
        addView(logoView, ParamsProvider.Linear(headerLogoW, headerLogoH).margins(
            SizeProvider.bigPadding, SizeProvider.bigPadding + SizeProvider.varyBigPadding + SizeProvider.verySmallPadding, 0, SizeProvider.bigPadding
        ))

        addView(item, ParamsProvider.Linear.fullScreen())

        // The logo bitmap is set after the view is added to the layout.
        logoView.setFileBitmap(ExtraProvider.getLogo(context))
    }
}
