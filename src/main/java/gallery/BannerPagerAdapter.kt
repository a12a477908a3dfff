/*
 * Builds one page per Media: a FrameLayout holding a full-size ImageView loaded through
 * loadMediaPreDraw. That FrameLayout is both the view added to the container and the key ViewPager
 * keeps for the page. That is why isViewFromObject compares by identity and destroyItem removes
 * the key as a View.
 */
package gallery

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import app.media.loadMediaPreDraw
import com.lanrevan.dabdoob.core.entity.Media
import com.lanrevan.dabdoob.core.provider.ParamsProvider

class BannerPagerAdapter(
    private val banners: List<Media>?,
    private val isGallery: Boolean
) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, pos: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    // Outside the gallery page at most three banners are shown
    override fun getCount(): Int = if (!isGallery) {
        val size = banners?.size ?: 0
        // Example: 2 banners give 2 pages and 5 give 3; a null list gives 0.
        if (size < 4)
            banners?.size ?: 0
        else
            3
    } else {
        banners?.size ?: 0
    }

    override fun isViewFromObject(view: View, o: Any): Boolean = view === o

    @SuppressLint("SuspiciousIndentation")
    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val mContext = viewGroup.context
        val layout = FrameLayout(mContext)
        val item = banners?.get(position)

        val image = ImageView(mContext)
        item?.let {
            image.loadMediaPreDraw(it)
        }
        layout.addView(image, ParamsProvider.Frame.fullScreen())
            viewGroup.addView(layout)
            return layout
    }
}
