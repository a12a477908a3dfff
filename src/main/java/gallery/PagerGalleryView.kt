/*
 * Vertical gallery with an image ViewPager on top and a horizontal thumbnail strip below, kept in
 * step both ways. The constructor only builds the views. setup must be called before use, since it
 * creates both adapters and the page listener. With a right-to-left language the pages are stored
 * reversed while the thumbnails are not, so indexes are mapped in each direction.
 */
package gallery

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.callback.NoArgAction
import com.lanrevan.dabdoob.core.entity.Media
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider

import db.LanguageManager

import app.pager.GalleryViewPager
import app.adapter.ThumbnailAdapter

@SuppressLint("ViewConstructor")
class PagerGalleryView(
    context: Context,
    private val isImageGalleryPage: Boolean = false,
    val numberAct: NoArgAction? = null
) :
    LinearLayout(context) {
    /**
     * Defaults to the display width and is applied only in setup, so change it before calling
     * setup.
     */
    var pagerH = SizeProvider.displayW
    var viewPager: GalleryViewPager
    private lateinit var pagerAdapter: BannerPagerAdapter
    private val thumbnailList: RecyclerView
    private lateinit var recyclerAdapter: ThumbnailAdapter

    init {
        orientation = VERTICAL
        viewPager = GalleryViewPager(context)
        addView(
            viewPager,
            ParamsProvider.Linear.defaultParams().gravity(Gravity.CENTER)
        )
        thumbnailList = RecyclerView(context)
        thumbnailList.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        thumbnailList.setPadding(
            SizeProvider.generalMargin / 2,
            SizeProvider.generalMargin / 2,
            SizeProvider.generalMargin / 2,
            SizeProvider.generalMargin / 2,
        )
        thumbnailList.clipToPadding = false
        thumbnailList.background = null
        // Only on the gallery page does a top margin separate the strip from the pager.
        addView(
            thumbnailList, ParamsProvider.Linear.wrapContent()
                .gravity(Gravity.START)
                .margins(
                    0,
                    if (isImageGalleryPage) SizeProvider.varyXBigPadding + SizeProvider.mediumPadding else 0,
                    0,
                    0
                )
        )
    }

    fun setup(
        list: List<Media>
    ) {
        viewPager.layoutParams.height = pagerH
        val pagerList = arrayListOf<Media>()
        val listThumbnail = arrayListOf<Media>()
        listThumbnail.addAll(list)
        pagerList.addAll(list)
        // Outside the gallery page keep three items and add a "+N" tile for the rest
        if (list.size > 3 && !isImageGalleryPage) {
            listThumbnail.clear()
            listThumbnail.add(list[0])
            listThumbnail.add(list[1])
            listThumbnail.add(list[2])
            // Example: 7 items give thumbnails 1, 2, 3 and a "+4" tile, and pages for items 1 to 3
            // only. The tile has no page, so every index mapping below uses pagerList.
            listThumbnail.add(
                Media(
                    "+${list.size - 3}",
                    "Text",
                    null,
                    true
                )
            )
            pagerList.clear()
            pagerList.add(list[0])
            pagerList.add(list[1])
            pagerList.add(list[2])
        }
        // This local shadows the parameter and holds the pages in display order.
        val list = arrayListOf<Media>()

        // Pager pages run in reverse order for right-to-left languages
        if (LanguageManager.getCurrentLang().rtl) {
            for (i in pagerList.size - 1 downTo 0) {
                list.add(pagerList[i])
            }
        } else {
            list.addAll(pagerList)
        }

        pagerAdapter = BannerPagerAdapter(list, isImageGalleryPage)
        viewPager.adapter = pagerAdapter
        recyclerAdapter = ThumbnailAdapter(
            listThumbnail,
            {
                adapter: Any ->
                val itemPosition = adapter as Int
                // With right-to-left and 3 pages, thumbnail 0 opens page 2, which holds the first
                // item of the reversed list.
                if (LanguageManager.getCurrentLang().rtl) {
                    viewPager.setCurrentItem(pagerList.size - 1 - itemPosition)
                } else {
                    viewPager.setCurrentItem(itemPosition)
                }
            },
            {
                numberAct?.call()
            },
            isImageGalleryPage
        )
        thumbnailList.adapter = recyclerAdapter
        viewPager.addOnPageChangeListener(
            PageChangeListener(pagerList, this)
        )
        // Posted so it runs after layout. In right-to-left it jumps to the last page, the first
        // media item, matching thumbnail 0 selected below.
        viewPager.post {
            scrollToEndIfRtl(this, pagerList)
        }
        recyclerAdapter.setSelectedPosition(0)
    }

    class PageChangeListener(
        private val items: ArrayList<Media>,
        private val view: PagerGalleryView
    ) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            Log.d("TAG", "onPageScrollStateChanged: ")
        }

        override fun onPageScrollStateChanged(state: Int) {
            Log.d("TAG", "onPageScrollStateChanged: ")
        }

        /**
         * items is the unreversed pagerList, so in right-to-left page p maps to thumbnail
         * items.size - 1 - p; for example, page 0 of 3 selects thumbnail 2. coerceAtLeast stops
         * the index from falling below zero.
         */
        override fun onPageSelected(position: Int) {
            if (LanguageManager.getCurrentLang().rtl) {
                val rtlPosition = 0.coerceAtLeast(items.size - 1 - position)
                view.recyclerAdapter.setSelectedPosition(rtlPosition)
                view.thumbnailList.smoothScrollToPosition(rtlPosition)
            } else {
                view.recyclerAdapter.setSelectedPosition(0.coerceAtLeast(position))
                view.thumbnailList.smoothScrollToPosition(0.coerceAtLeast(position))
            }
        }
    }

    companion object {
        private fun scrollToEndIfRtl(view: PagerGalleryView, pagerList: ArrayList<Media>) {
            if (LanguageManager.getCurrentLang().rtl) {
                view.viewPager.setCurrentItem(pagerList.size - 1)
            }
        }
    }
}
