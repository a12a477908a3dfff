package app.pager

import android.content.Context
import androidx.viewpager.widget.ViewPager

/**
 * The product gallery's pager. Its pages come from a BannerPagerAdapter.
 */
class GalleryViewPager(context: Context) : ViewPager(context)
