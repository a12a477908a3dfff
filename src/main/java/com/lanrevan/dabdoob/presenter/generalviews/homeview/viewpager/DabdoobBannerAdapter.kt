/*
 * Supplies banner pages to a ViewPager. Each page is a FrameLayout that wraps a rounded,
 * center-cropped image loaded from a HomeItem's media. A tap runs the banner's action through
 * ActionHandler, which reports back an id and an ActionType, and these are then sent with the
 * banner to EventTracker. Each page object is its own view, so destroyItem simply detaches what
 * instantiateItem returned.
 */
package com.lanrevan.dabdoob.presenter.generalviews.homeview.viewpager

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.media.loadImage
import app.media.loadMediaOnPreDraw
import app.tracking.EventTracker
import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.entity.HomeItem
import com.lanrevan.dabdoob.core.event.ActionType
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.util.actionhandler.ActionHandler
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import app.image.ShapedImageView
import java.util.Locale

@Suppress("DEPRECATION")
class DabdoobBannerAdapter(private val banners: List<HomeItem>?, private val entity: Entity?) : PagerAdapter() {
    override fun isViewFromObject(view: View, o: Any) = view === o
    /**
     * A null banner list gives a count of zero, so the pager shows no pages.
     */
    override fun getCount() = banners?.size ?: 0

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val context = viewGroup.context
        val container = FrameLayout(context)
        val banner = banners?.get(position)
        val image = ShapedImageView(context).apply {
            this.shapeAppearanceModel = this.shapeAppearanceModel.toBuilder().setAllCornerSizes(SizeProvider.selectImageRadius).build()
            this.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // The text after the last dot is taken as the extension, so "a/b.GIF" gives "GIF", which
        // is then matched case-insensitively; a URL with no dot yields the whole URL.
        val path = banner?.media?.url?.split(".")?.let { it[it.size - 1] }
        val isGif = path?.lowercase(Locale.ROOT) == "gif"
        // GIFs are loaded straight from their URL
        if (isGif) banner?.media?.url?.let { image.loadImage(it) }
        else banner?.media?.let { image.loadMediaOnPreDraw(it, true) }
        container.addView(
            image,
            ParamsProvider.Frame.fullScreen().margins(
                SizeProvider.normalPadding,
                0,
                SizeProvider.normalPadding,
                SizeProvider.smallPadding
            )
        )
        viewGroup.addView(container)
        ViewClickUtil.setDebouncedClickListener(image) { view ->
            var action: String? = null
            var actionType: ActionType? = null
            // The callback fills action and actionType, which are read once handleAction returns,
            // so tracking sees them only if the callback runs synchronously; a missing action is
            // passed as an empty string.
            ActionHandler.handleAction(
                view, banner?.action ?: "", page = Page.BANNER_HOME, slug = banner?.slug, entity = entity
            ) { id, type ->
                action = id
                actionType = type
            }
            banner?.let { EventTracker.trackBannerClick(it, action, actionType, entity?.slug) }
        }
        return container
    }
}
