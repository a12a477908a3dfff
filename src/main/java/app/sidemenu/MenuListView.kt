/*
 * Builds the side menu's rows in code. Each addRow call appends a row with an icon, a title and,
 * when a count is passed, a red badge. The badges are also kept in a list, so refresh can later
 * set all of them to AppUtils.cachedCount at once, whatever count each row started with. showCount
 * alone decides whether a badge is visible and what it reads.
 */
package app.sidemenu

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.common.AppUtils
import app.image.IconContainerView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil

/**
 * The side menu's rows, one under the other in the order they are added. A row given a count shows
 * it in a badge; refresh re-reads the cached count for those rows.
 */
class MenuListView(context: Context) : LinearLayout(context) {

    /**
     * Holds only the badges of rows that were given a count; rows added without one are never
     * touched by refresh.
     */
    private val badges = ArrayList<TitleTextView>()

    init {
        orientation = VERTICAL
    }

    /**
     * Returns the title view, so a caller can change the row's text later. The logout row is drawn
     * in red.
     */
    fun addRow(
        icon: String,
        title: String,
        isLogout: Boolean,
        count: Int? = null,
        onClick: () -> Unit
    ): TitleTextView {
        // The icon and the title share this colour, so the logout row's icon is red as well.
        val textColor = if (isLogout) ColorProvider.red else ColorProvider.white
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding, SizeProvider.normalPadding)

        val iconView = IconContainerView(context)
        iconView.setIcon(icon)
        iconView.setColor(textColor)
        row.addView(iconView, ParamsProvider.Linear[SizeProvider.normalIconSize, SizeProvider.normalIconSize])

        val titleView = TitleTextView(context)
        titleView.text = title
        titleView.setTextColor(textColor)
        titleView.setTextSizePixel(SizeProvider.largeTextSize)
        row.addView(titleView, ParamsProvider.Linear.wrapContent().margins(SizeProvider.normalPadding, 0, SizeProvider.smallPadding, 0))

        // A count of 0 still creates the badge, hidden, so a later refresh can show it; null
        // creates no badge at all.
        if (count != null) {
            val badge = TitleTextView(context)
            badge.centerText()
            badge.setTextColor(ColorProvider.white)
            badge.setTextSizePixel(SizeProvider.smallTextSize)
            badge.background = AppUtils.createRoundedDrawable(ColorProvider.red, SizeProvider.toolbarBarCartIndicatorSize, false)
            row.addView(badge, ParamsProvider.Linear[SizeProvider.toolbarBarCartIndicatorSize, SizeProvider.toolbarBarCartIndicatorSize])
            badges.add(badge)
            showCount(badge, count)
        }

        ViewClickUtil.setDebouncedClickListener(row) { onClick() }
        addView(row, ParamsProvider.Linear.defaultParams())
        return titleView
    }

    fun refresh() {
        // A null or non-positive cached value hides every badge in the list.
        badges.forEach { showCount(it, AppUtils.cachedCount) }
    }

    private fun showCount(badge: TitleTextView, count: Int?) {
        // Zero and negative counts hide the badge: -1 or 0 give GONE, which also frees its space
        // in the row, while 3 shows "3".
        if (count == null || count <= 0) {
            badge.visibility = View.GONE
        } else {
            badge.visibility = View.VISIBLE
            badge.text = count.toString()
        }
    }
}
