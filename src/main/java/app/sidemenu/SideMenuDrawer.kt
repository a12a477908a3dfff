/*
 * Builds a navigation drawer that holds the main content in a CardView and the menu in a
 * NestedScrollView anchored to the start edge. As the drawer slides, a toggle listener shrinks,
 * shifts and rounds the card beside the menu. Opening through toggleMenu sets a transparent status
 * bar and closing restores the light one, so the activity must be a MainActivity.
 */
package app.sidemenu

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.base.BaseActivity
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity

@SuppressLint("ViewConstructor")
class SideMenuDrawer(
    private val activity: Activity,
    val menu: View,
    val mainView: View,
    private val radius: Int,
    sizeSideMainView: Int,
    private val rtlSupport: Boolean
) : DrawerLayout(activity) {
    private val drawerToggle: ActionBarDrawerToggle
    private val cardView: CardView
    private val scrollView: NestedScrollView

    init {
        // A transparent scrim leaves the content card undimmed while the menu is open.
        setScrimColor(Color.TRANSPARENT)

        cardView = CardView(context)
        cardView.addView(mainView, ParamsProvider.Card.fullScreen())
        // The card is added first, so it becomes child 0 and the menu container becomes child 1;
        // dispatchTouchEvent reads the menu by that index.
        addView(cardView, ParamsProvider.Drawer.fullScreen())

        scrollView = createScrollView()
        scrollView.addView(menu, ParamsProvider.NestedScroll.defaultParams())
        // START gravity makes this child the drawer, sizeSideMainView wide and as tall as the
        // layout.
        addView(scrollView, ParamsProvider.Drawer.get(sizeSideMainView, ViewGroup.LayoutParams.MATCH_PARENT).gravity(Gravity.START))

        drawerToggle = createDrawerToggle()
        addDrawerListener(drawerToggle)
    }

    private fun createDrawerToggle(): ActionBarDrawerToggle {
        return object : ActionBarDrawerToggle(
            activity, this@SideMenuDrawer, R.string.app_name, R.string.app_name
        ) {
            override fun onDrawerClosed(drawerView: View) {
                // Restores the light status bar that toggleMenu switched to transparent on
                // opening.
                super.onDrawerClosed(drawerView)
                (activity as MainActivity).applyStatusBarStyle(BaseActivity.StatusBarStyle.LIGHT)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                // slideOffset runs from 0 when closed to 1 when open. For a 300 px drawer at 0.5,
                // the card shifts 150 px (-150 with rtlSupport) and scales to 0.9. Fully open, it
                // scales to 0.8 and its corners reach radius.
                val moveFactor = if (rtlSupport) drawerView.width * slideOffset * -1 else drawerView.width * slideOffset
                cardView.scaleX = 1 - slideOffset / 5.0f
                cardView.scaleY = 1 - slideOffset / 5.0f
                cardView.translationX = moveFactor
                cardView.radius = slideOffset * radius
            }
        }
    }

    private fun createScrollView(): NestedScrollView {
        val scrollView = NestedScrollView(context)
        scrollView.setBackgroundColor(Color.TRANSPARENT)
        return scrollView
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.dispatchTouchEvent(ev)
        // In RTL mode, while the menu is shown the result depends on where the touch lies relative to it
        if (rtlSupport) {
            // While the menu is open or partly visible, the touch counts as consumed only left of
            // its right edge, whatever super returned. With the edge at 300, x 250 gives true and
            // x 400 gives false.
            if (isDrawerOpen(getChildAt(1)) || isDrawerVisible(getChildAt(1))) {
                return ev.x < getChildAt(1).right
            } else if (isDrawerOpen(getChildAt(1)) || isDrawerVisible(getChildAt(1))) {
                return !(ev.x <= getChildAt(1).right ||
                    ev.x >= getChildAt(1).right && ev.y >= height - getChildAt(1).right * 4 / 5)
            }
        }
        return handled
    }

    fun reset() {
        scrollView.scrollTo(0, 0)
    }

    fun removeMenu(menu: View) {
        scrollView.removeView(menu)
    }

    fun addMenu(newMenu: View) {
        // NestedScrollView accepts one child, so removeMenu must run before a new menu is added.
        scrollView.addView(newMenu)
    }

    fun toggleMenu() {
        if (isDrawerOpen(Gravity.START)) {
            closeDrawer(Gravity.START)
        } else {
            openDrawer(Gravity.START)
            (activity as MainActivity).applyStatusBarStyle(BaseActivity.StatusBarStyle.TRANSPARENT)
        }
    }
}
