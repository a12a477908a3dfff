/*
 * Builds a country picker: a horizontally paging row of country images, a ring-shaped indicator
 * over the centre, and the selected country's name below it. setup must be called with the country
 * list before selectCountry returns anything. It reorders a copy of the list so the saved or
 * default country sits in the middle, hands that copy to the pager and preselects it. It then
 * keeps the name text in step with page selection, while selectCountry reads the current page back
 * from the pager.
 */
package com.lanrevan.dabdoob.presenter.generalviews.langandcountry

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.viewpager.widget.ViewPager
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.event.FtueEvent
import com.lanrevan.dabdoob.core.event.classes.SendEvent
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import constraint.ConstraintView
import constraint.bottomSide
import constraint.endSide
import constraint.startSide
import constraint.topSide
import top.defaults.drawabletoolbox.DrawableBuilder
import app.widget.TitleTextView

class CountryView(context: Context) : ConstraintView(context) {

    private val pager = CountryViewPager(context)
    /**
     * Empty view whose only job is to draw the accent ring.
     */
    private val indicator = View(context)
    private val nameText = TitleTextView(context)

    /**
     * Null until setup has installed an adapter, or when the pager's current index has no item.
     */
    val selectCountry
        get() = pager.country

    init {
        addView(pager, ParamsProvider.Constraint.get(MATCH_PARENT, SizeProvider.countryImageW))
        // Each side is 17% of display width, for example 183 px on a 1080 px wide display after
        // truncation.
        addView(indicator, ParamsProvider.Constraint.get(
                (SizeProvider.displayW * 0.17).toInt(), (SizeProvider.displayW * 0.17).toInt())
        )
        addView(nameText, ParamsProvider.Constraint.wrapContent())

        nameText.setTextSizePixel(SizeProvider.largeTextSize)
        indicator.apply {
            // The oversized corner radius turns the square stroke into a circle.
            background = DrawableBuilder()
                    .strokeColor(ColorProvider.accentColor)
                    .strokeWidth(SizeProvider.dpToPx(2))
                    .cornerRadius(Integer.MAX_VALUE)
                    .build()
        }


        constraint {
            attach(pager.topSide, topSide)
            attach(pager.bottomSide, bottomSide)
            attach(pager.startSide, startSide)
            attach(pager.endSide, endSide)
            // Attaching all four sides to the parent centres the indicator within this view.
            attach(indicator.topSide, topSide)
            attach(indicator.bottomSide, bottomSide)
            attach(indicator.startSide, startSide)
            attach(indicator.endSide, endSide)
            // The name sits below the indicator, separated by smallPadding, and is centred
            // horizontally.
            withMargin(link(nameText.topSide, indicator.bottomSide), SizeProvider.smallPadding)
            attach(nameText.startSide, startSide)
            attach(nameText.endSide, endSide)
        }
    }

    fun setup(list: List<Country>) {
        // Works on a copy so reordering leaves the caller's list untouched.
        val b = arrayListOf<Country>().apply { addAll(list) }


        // The saved country (or "kw" when none is saved) is moved to the middle of the list and preselected
        var selectedPosition = 0
        val currentCountry = Preferences.getInstance()?.country
        if (currentCountry != null) {
            // Matched by id; if no entry matches, the order stays as given and page 0 is selected.
            val resultCountry = b.find { currentCountry.id == it.id }
            if (resultCountry != null) {
                b.remove(resultCountry)
                if (b.size > 1) {
                    // Example: five other countries left after removal give 2.5, which truncates
                    // to 2, so the saved one becomes the third of six entries.
                    val medPoint = (b.size / 2f).toInt()
                    selectedPosition = medPoint
                    b.add(medPoint, resultCountry)
                } else {
                    // With one or no other country left, it is appended and selectedPosition points
                    // at it.
                    b.add(resultCountry)
                    selectedPosition = b.size - 1
                }
            }
        } else {
            // The code2 comparison is case-insensitive; if no country has that code, page 0 stays
            // selected.
            val plusCountry = b.find { it.code2.lowercase() == "kw" }
            if (plusCountry != null) {
                b.remove(plusCountry)
                if (b.size > 1) {
                    val medPoint = (b.size / 2f).toInt()
                    selectedPosition = medPoint
                    b.add(medPoint, plusCountry)
                } else {
                    // For example, a two-country list leaves one entry after removal, so the
                    // default ends up at index 1.
                    b.add(plusCountry)
                    selectedPosition = b.size - 1
                }
            }
        }

        // The pager gets b, the same reordered list the listener below indexes, so a position
        // means the same country in both.
        pager.setup(b)
        pager.currentItem = selectedPosition
        // getOrNull passes null for an empty list instead of throwing.
        nameText.setText(b.getOrNull(selectedPosition)?.name)

        // Only onPageSelected does any work here, showing the name of the newly selected country.
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                Log.d("TAG", "onPageScrollStateChanged: ")
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
            ) {
                Log.d("TAG", "onPageScrolled: ")
            }

            override fun onPageSelected(position: Int) {
                nameText.setText(b[position].name)
            }
        })
        // Reports that the language and country screen opened, once per setup call.
        SendEvent.FTUEEvent.sendFtueEvent(FtueEvent.FTUE_EVENT_SELECT_LANG_AND_COUNTRY_OPENED)
    }
}
