/*
 * Draws a section header with a bold title at the start edge and a "more" link with a chevron at
 * the end edge. The constructor sets fixed styles once, and bind fills in the text, visibility and
 * color from a Header. A click on the link hands the header's action, the entity and the clicked
 * view to ActionHandler.
 */
package app.header

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import app.widget.IconTitleView
import app.widget.StyledTextView
import com.lanrevan.dabdoob.core.entity.Entity
import com.lanrevan.dabdoob.core.entity.Header
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.util.actionhandler.ActionHandler
import db.LanguageManager

class HeaderView(context: Context) : RelativeLayout(context) {
    /**
     * Public and mutable, so outside code can reach or replace the title view.
     */
    var title = StyledTextView(context)
    private val moreView = IconTitleView(context)

    init {
        title.apply {
            setTextSizePixel(SizeProvider.bigTextSize)
            setTextColor(ColorProvider.blackTextColor)
            setBold(true)
        }
        // When the language reads right to left, the chevron is turned 180 degrees so it points
        // the other way.
        if (LanguageManager.getCurrentLang().rtl) {
            moreView.iconRight?.rotation = 180f
        }
        addView(
            title,
            ParamsProvider.Relative.wrapContent().alignParentStart().centerVertical()
        )
        addView(
            moreView,
            ParamsProvider.Relative.wrapContent().alignParentEnd().centerVertical()
        )
        moreView.setTextSize(SizeProvider.mediumTextSize)
        moreView.setIconRight(IconProvider.chevronRight)
        moreView.setIconTintColor(ColorProvider.accentColor)
    }

    fun bind(header: Header, entity: Entity?) {
        // A null name leaves the previous title text in place.
        header.name?.let {
            title.setText(it)
        }
        moreView.setTitle(header.more?.name ?: "")
        // INVISIBLE keeps the link's space in the layout, so the title stays in the same place
        // whether or not the link shows.
        if (header.more == null) {
            moreView.visibility = View.INVISIBLE
        } else {
            moreView.visibility = View.VISIBLE
        }
        // A null or empty textColor falls back to the accent color; a non-empty string in a format
        // Color.parseColor cannot read throws IllegalArgumentException.
        moreView.setTextColor(
            header.more?.textColor?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) }
                ?: ColorProvider.accentColor
        )
        moreView.setIconTintColor(
            header.more?.textColor?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) }
                ?: ColorProvider.accentColor
        )
        // Each bind replaces the listener, so a click always uses the header and entity from the
        // latest bind.
        moreView.setOnClickListener {
            onMoreClicked(header, entity, it)
        }
    }

    /**
     * The page passed is always HOME_PAGE; if the header has no more or no action, the click does
     * nothing.
     */
    private fun onMoreClicked(header: Header, entity: Entity?, view: View) {
        header.more?.action?.let {
            ActionHandler.handleAction(
                view = view,
                action = it,
                page = Page.HOME_PAGE,
                entity = entity
            )
        }
    }
}
