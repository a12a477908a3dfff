/*
 * Builds an expandable area group as a vertical layout: a header row with a title and an arrow
 * icon, a hidden divider (line2), a bottom divider (line) and a linearArea container for child
 * rows. The collapse and expand methods restyle the header and set isOpen. Only an animated
 * collapse also shrinks and empties linearArea. Filling and showing linearArea is left to the
 * caller. The nested AreaItemView is one selectable area row with an optional check icon and
 * divider.
 */
package ui.area

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import anim.ViewAnimations
import app.callback.NoArgAction
import app.image.IconContainerView
import app.widget.LinkTextView
import app.widget.TitleTextView

/**
 * The view is created only in code with an isLine flag, so it has no (Context, AttributeSet)
 * constructor for XML inflation.
 */
@SuppressLint("ViewConstructor")
class AreaGroupView(context: Context, private val isLine: Boolean) : LinearLayout(context) {
    private var iconView: IconContainerView = IconContainerView(context)
    var txtName: TitleTextView = TitleTextView(context)
    private val mainLayout: RelativeLayout = RelativeLayout(context)
    val line: View = View(context)
    val line2: View = View(context)
    var isOpen = false
    /**
     * Holds the child rows; an animated collapse removes all of them once the shrink ends.
     */
    val linearArea: LinearLayout = LinearLayout(context)

    init {
        // Runs once per instance; a second buildLayout call would add already-parented children
        // again, which Android rejects.
        buildLayout()
    }

    /**
     * Gives Java callers a no-argument collapse() that skips the animation.
     */
    @JvmOverloads
    fun collapse(withAnimation: Boolean = false) {
        // Without animation, linearArea and line2 are left untouched and only the header changes.
        if (withAnimation) {
            // Shrinks linearArea from its current height to 0 with a fade. The callback hides it,
            // clears its children and hides line2 only after the animation, so the rows stay
            // visible while it shrinks.
            ViewAnimations.animateHeightWithFade(
                linearArea,
                form = linearArea.height,
                to = 0,
                act0 = object : NoArgAction {
                    override fun call() {
                        linearArea.visibility = View.GONE
                        linearArea.removeAllViews()
                        line2.visibility = View.GONE
                    }
                }
            )
        }
        // The header restyle applies at once, before any animation finishes.
        txtName.setTextColor(ColorProvider.grayTextColor)
        iconView.setColor(ColorProvider.grayTextColor)
        // 90 degrees is the collapsed arrow angle set in buildLayout; expand turns it to 270.
        iconView.rotation = 90f
        isOpen = false
    }

    fun expand() {
        txtName.setTextColor(ColorProvider.accentColor)
        iconView.setColor(ColorProvider.accentColor)
        iconView.rotation = 270f
        isOpen = true
    }

    fun buildLayout() {
        id = View.generateViewId()
        orientation = LinearLayout.VERTICAL

        iconView.setColor(ColorProvider.grayTextColor)
        iconView.setIcon(IconProvider.forwardArrow)
        linearArea.id = View.generateViewId()
        mainLayout.apply {
            id = View.generateViewId()
            // This sets linearArea's orientation, not mainLayout's, even though it sits inside
            // mainLayout.apply.
            linearArea.orientation = LinearLayout.VERTICAL
            addView(iconView, ParamsProvider.Relative.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize).alignParentEnd().centerVertical())
            addView(txtName, ParamsProvider.Relative.wrapContent().alignParentStart().centerVertical().margins(0, SizeProvider.normalPadding, 0, SizeProvider.normalPadding))
        }
        addView(mainLayout, ParamsProvider.Linear.defaultParams())
        // Child order is header, then line2, then line; line2 starts GONE and is hidden again by
        // an animated collapse.
        addView(line2, ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.dpToPx(1)).margins(0, SizeProvider.generalMargin, 0, SizeProvider.generalMargin))
        line.setBackgroundColor(ColorProvider.grayBorder)
        line2.setBackgroundColor(ColorProvider.grayBorder)
        line2.visibility = GONE
        addView(line, ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.dpToPx(1)).margins(0, SizeProvider.generalMargin, 0, SizeProvider.generalMargin))
        // INVISIBLE keeps the 1dp line and its margins in the layout, so groups with and without a
        // line have the same spacing.
        if (!isLine)
            line.visibility = View.INVISIBLE
        setBackgroundColor(Color.WHITE)

        txtName.setTextSizePixel(SizeProvider.mediumTextSize)
        txtName.setTextColor(ColorProvider.grayTextColor)
        iconView.rotation = 90f
    }

    @SuppressLint("ViewConstructor")
    class AreaItemView(context: Context, private val isSelectable: Boolean, isLine: Boolean) : LinearLayout(context) {
        var state = false
        val mainLayout = RelativeLayout(context)
        private val nameView = LinkTextView(context)
        val iconView = IconContainerView(context)
        val line = View(context)

        init {
            orientation = LinearLayout.VERTICAL
            nameView.setTextColor(ColorProvider.grayTextColor)
            nameView.setTextSizePixel(SizeProvider.mediumTextSize)
            iconView.setIcon(IconProvider.redioSelected)
            iconView.setColor(ColorProvider.accentColor)
            iconView.visibility = View.GONE
            mainLayout.addView(nameView, ParamsProvider.Relative.wrapContent().centerVertical().alignParentStart())
            mainLayout.addView(iconView, ParamsProvider.Relative.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize).centerVertical().alignParentEnd())
            // Each row is a fixed 56dp high, inset horizontally by normalPadding.
            addView(mainLayout, ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.dpToPx(56)).margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0))
            addView(line, ParamsProvider.Linear.get(ViewGroup.LayoutParams.MATCH_PARENT, SizeProvider.dpToPx(1)).margins(0, SizeProvider.generalMargin, 0, SizeProvider.generalMargin))
            line.setBackgroundColor(ColorProvider.grayBorder)
            line.visibility = View.GONE
            // Unlike the group's divider, an item's line is GONE unless isLine, so it takes no
            // space when absent.
            if (isLine)
                line.visibility = View.VISIBLE
        }

        fun setAction(block: () -> Unit) {
            // The listener is set on both the row and the name view, so a tap on either runs
            // block.
            this.setOnClickListener { block() }
            nameView.setOnClickListener { block() }
        }

        fun setChosen(chose: Boolean) {
            // The check icon shows only when the row is selectable and chosen; setChosen(true) on
            // a non-selectable row keeps it hidden.
            iconView.visibility = if (isSelectable && chose) View.VISIBLE else View.GONE
        }

        fun setup(areasItem: AreasItem) {
            nameView.text = areasItem.name
        }

        fun setupAsSearchResult(areasItem: AreasItem) {
            // For example, name "Downtown" with parentName "Central" gives "Downtown", the inWord
            // string, then "Central". Only the name part is given blackTextColor, while the rest
            // keeps the gray color set in init.
            val text = "${areasItem.name} ${StringProvider.inWord} ${areasItem.parentName}"
            nameView.setLinkedText(text, listOf(LinkTextView.TextItem(ColorProvider.blackTextColor, areasItem.name, 1.0f, null, false)))
        }
    }

    /**
     * Sets only the header title; child rows and open state are not touched.
     */
    fun setupView(area: AreasItem) {
        txtName.text = area.name

    }
}
