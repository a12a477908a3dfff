/*
 * Shows countries as a ViewPager of image pages and enlarges and brightens the page nearest the
 * centre while scrolling. The nested adapter creates one ImageView per position and tags it with
 * that position. It reports taps back so the pager scrolls to the tapped page. The scroll listener
 * set up in init finds pages by those tags. setup must run before country returns a value, because
 * setup installs the adapter over the given list.
 */
package com.lanrevan.dabdoob.presenter.generalviews.langandcountry

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.provider.SizeProvider
import app.media.loadBitmapTransformed

class CountryViewPager(context: Context) : ViewPager(context) {

    /**
     * Each page object is the ImageView itself, so isViewFromObject compares the view with the
     * returned object directly.
     */
    class CountryPagerAdapter(
            srcs: List<Country>, private val clickAction: (Int) -> Unit,
    ) : PagerAdapter() {

        /**
         * Read by country to map the pager's current index to a Country.
         */
        var items = srcs
            private set

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * Removes the view that instantiateItem added for this position.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val view = ImageView(container.context).apply {
                setImageResource(R.mipmap.placeholde_raw)
                // The placeholder is set first; when the country has an image,
                // loadBitmapTransformed is called with it on this view.
                items[position].image?.let { loadBitmapTransformed(it) }
            }

            val params = ViewGroup.LayoutParams(SizeProvider.dpToPx(48), SizeProvider.dpToPx(48))
            // The page position is the tag used to find the page's view while scrolling
            view.tag = position

            container.addView(view, params)

            view.setOnClickListener {
                clickAction.invoke(position)
            }
            // The starting opacity matches the 0.48 floor used for off-centre pages while
            // scrolling.
            view.alpha = 0.48f

            return view
        }
    }

    init {

        // Together with the side padding from setup, this lets neighbouring pages draw into the
        // padding.
        setClipToPadding(false)


        // Scales up and fades in the centered page while scrolling
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
            ) {

                // As positionOffset runs from 0 to 1, the next page grows from scale 1.0 to 1.16;
                // its alpha holds at 0.48 until the offset passes 0.48, for example 0.7 at offset
                // 0.7.
                val view_plus = findViewWithTag<ImageView>(position + 1)
                if (view_plus != null) {
                    val plus = 1 + (0.16f * positionOffset)
                    view_plus.scaleY = plus
                    view_plus.scaleX = plus

                    var alpha = positionOffset
                    if (alpha <= 0.48f) {
                        alpha = 0.48f
                    }
                    view_plus.alpha = alpha
                }

                val view_neg = findViewWithTag<ImageView>(position)
                // The current page shrinks from 1.16 to 1.0; at offset 0.5, scale is 1.08 and
                // alpha is 1 - 0.5 + 0.48 = 0.98, reaching 0.48 at offset 1.
                val neg = 1.16f - (0.16f * positionOffset)
                view_neg.scaleY = neg
                findViewWithTag<ImageView>(position).scaleX = neg

                var alpha = 1 - positionOffset
                alpha += 0.48f
                if (alpha > 1) {
                    alpha = 1f
                }
                findViewWithTag<ImageView>(position).alpha = alpha
            }

            // Snaps the selected page to full size and opacity, matching the state onPageScrolled
            // gives at offset 0; if no view has that tag, the exception is caught and logged.
            override fun onPageSelected(position: Int) {
                try {
                    findViewWithTag<ImageView>(position).scaleY = 1.16f
                    findViewWithTag<ImageView>(position).scaleX = 1.16f
                    findViewWithTag<ImageView>(position).alpha = 1f
                } catch (e: Exception) {
                    Log.d("TAG", "onPageSelected: ")
                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Null when no adapter is set or currentItem falls outside items; the cast assumes the adapter
     * is a CountryPagerAdapter.
     */
    val country: Country?
        get() = adapter?.let {
            val countryAdapter = (adapter as CountryPagerAdapter)
            countryAdapter.items.getOrNull(currentItem)
        }

    fun setup(list: List<Country>) {

        setPadding(SizeProvider.marginPageCounty, 0, SizeProvider.marginPageCounty, 0)
        // Tablets, per the isTablet resource, get buttonHeight as the gap between pages instead of
        // largePadding.
        val pageMarginVar = if(context.resources.getBoolean(R.bool.isTablet)) SizeProvider.buttonHeight else SizeProvider.largePadding
        pageMargin = pageMarginVar

        // Tapping a page scrolls the pager to that page's position.
        adapter = CountryPagerAdapter(list) {
            setCurrentItem(it)
        }


    }
}
