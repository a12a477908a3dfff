/*
 * Builds the gallery screen's content inside the bottom-bar layout. createContentView nests a
 * PagerGalleryView in a FrameLayout inside a ScrollView, returns the scroll view, and offsets the
 * pager by the toolbar's height. setupView then gives the pager its media list and switches the
 * toolbar to the gallery style. The lateinit fields are set only in createContentView, so
 * setupView must run after it.
 */
package app.gallery.args

import android.content.Context
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import app.ui.bottombar.BottomBarLayout
import com.lanrevan.dabdoob.core.entity.Media
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import gallery.PagerGalleryView

class GalleryPageView (context: Context) : BottomBarLayout(context) {
    /**
     * Reading this before createContentView has run throws UninitializedPropertyAccessException.
     */
    lateinit var pager: PagerGalleryView
    lateinit var frameLayout: FrameLayout
    lateinit var scrollView: ScrollView

    override fun createContentView(): View {
        setBackgroundColor(ColorProvider.white)
        frameLayout = FrameLayout(context)
        scrollView  = ScrollView(context)

        pager = PagerGalleryView(context, true)
        val pageParam = ParamsProvider.Frame.fullScreen()
            .margins(0, SizeProvider.mediumPadding * 4, 0, 0)
        frameLayout.addView(pager, pageParam)

        scrollView.addView(frameLayout, ParamsProvider.Scroll.fullScreen())

        val toolBar = toolBar
        // measuredHeight is only valid after layout, so the padding is applied at once only when
        // the toolbar has already been laid out with no layout pending. Otherwise it waits for the
        // toolbar's next layout pass.
        if (ViewCompat.isLaidOut(toolBar) && !toolBar.isLayoutRequested) {
            pager.setPadding(0, toolBar.measuredHeight, 0, 0)
        }
        else {
            toolBar.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing the listener makes the padding a one-time step, so later changes to
                    // the toolbar's height do not update it.
                    v.removeOnLayoutChangeListener(this)
                    pager.setPadding(0, toolBar.measuredHeight, 0, 0)
                }
            })
        }
        return scrollView
    }

    fun setupView(data: List<Media>) {
        pager.setup(data)
        // The gallery toolbar is given an empty title.
        setToolbarType(CustomToolbar.Toolbar.GALLERY_TOOLBAR, "")
    }
}
