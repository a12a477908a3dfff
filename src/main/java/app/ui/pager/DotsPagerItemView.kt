/*
 * List item that shows a banner pager with a dot indicator beneath it. setup3 builds the views
 * once: a vertical LinearLayout holding a BannerPager, as tall as half the display width, above a
 * centered ScrollingPagerIndicator. Each bind passes the HomeItem list and entity to the pager and
 * reattaches the indicator. It then posts a step that, in right-to-left languages, jumps to the
 * last page and flips the indicator.
 */
package app.ui.pager

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.adapter.LanrevanItemView

import db.LanguageManager

import presenter.banner.BannerPager

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

class DotsPagerItemView(context: Context) : LanrevanItemView<Any>(context) {
    private lateinit var dotsIndicator: ScrollingPagerIndicator
    var entity: Entity? = null
    /**
     * Created in setup3; touching it earlier throws UninitializedPropertyAccessException, so bind
     * must follow setup3.
     */
    lateinit var pagerImageView: BannerPager
    lateinit var layout: LinearLayout

    override fun setup3() {
        this.clipChildren = false
        layout = LinearLayout(context)
        layout.setOrientation(LinearLayout.VERTICAL)
        dotsIndicator = ScrollingPagerIndicator(context)
        dotsIndicator.setDotColor(ColorProvider.indicatorColor)
        dotsIndicator.setSelectedDotColor(ColorProvider.accentColor)
        pagerImageView = BannerPager(context)
        // Height is half the display width, truncated: a 1080-wide display gives a 540-pixel
        // pager.
        layout.addView(
            pagerImageView,
            ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, (SizeProvider.displayW * 0.5).toInt())
        )
        layout.addView(
            dotsIndicator,
            ParamsProvider.Linear.get(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .gravity(Gravity.CENTER)
        )
        addFullWidthView(
            layout,
            ParamsProvider.Frame.get(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .margins(0, SizeProvider.generalPadding, 0, SizeProvider.bigPadding)
        )
        // Lets pages draw into the bottom padding that applyPadding adds.
        pagerImageView.setClipToPadding(false)
        // Posted, so the padding is set on a later main-looper pass, not during setup3.
        pagerImageView.post { applyPadding(this) }
    }

    override fun bind(o: Any?, i: Int) {
        // A null item binds as a null list; any other non-list value throws ClassCastException
        // here.
        bindItems(o as List<HomeItem>?, i)
    }

    private fun applyPadding(view: DotsPagerItemView) {
        view.pagerImageView.setPadding(0, 0, 0, SizeProvider.verySmallPadding)
    }

    fun bindItems(value: List<HomeItem>?, position: Int) {
        when (value) {
            // A null list leaves the pager's current items as they were, though the indicator is
            // still reattached below.
            null -> {
            }

            else -> {
                pagerImageView.setItems(value, entity)
            }
        }
        // A threshold of 1 keeps the indicator visible even for a single page.
        dotsIndicator.setVisibleDotThreshold(1)
        dotsIndicator.attachToPager(pagerImageView)
        dotsIndicator.post { rotateForRtl(value, this) }
    }

    // In right-to-left languages the pager starts at the last item and the indicator is mirrored
    private fun rotateForRtl(list: List<HomeItem>?, view: DotsPagerItemView) {
        val rtl = LanguageManager.getCurrentLang().rtl
        when (rtl) {
            true -> {
                when (list) {
                    null -> {
                    }
                    else -> {
                        // For 4 items this selects index 3.
                        view.pagerImageView.setCurrentItem(list.size - 1)
                        view.dotsIndicator.setRotation(180f)
                    }
                }
            }
            // Left-to-right languages leave the page and rotation unchanged.
            false -> {
            }
        }
    }
}
