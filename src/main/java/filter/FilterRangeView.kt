/*
 * Builds a collapsible filter section with a title reading "text(min,max)", a range slider inside
 * a frame, a chevron icon and a divider line below. The init block runs setupViews, which gives
 * ids, adds the children, applies the constraints and installs the collapse toggle. bind seeds
 * first and secend from the filter data, then creates the slider and puts it in the frame. Slider
 * changes write back into first and secend and retitle the view, and getSelectedRange reads those
 * fields. bind must run before updateTitle, because range is lateinit.
 */
package filter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.seekbar.RangeSlider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.image.IconContainerView
import app.widget.TitleTextView
import com.lanrevan.dabdoob.core.entity.FilterData
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.network.model.body.Range
import anim.ViewAnimations

class FilterRangeView(context: Context) : ConstraintLayout(context) {
    var title = TitleTextView(context)
    private var contentFrame = FrameLayout(context)
    var icon = IconContainerView(context)
    /**
     * True while the content frame is expanded; flipped after each toggle starts its animation.
     */
    var open = true
    /**
     * Frame height captured on the first icon click; 0 means not yet measured, and after that
     * every toggle reuses this same height.
     */
    var h = 0
    var line = View(context)
    /**
     * Current lower and upper values; both stay 0 until bind finds a range or the slider reports a
     * change.
     */
    var first = 0
    var secend = 0
    lateinit var range: RangeSlider
    lateinit var filterData: FilterData

    init {
        setupViews()
        // Hidden after setupViews has styled and rotated it, so the collapse toggle cannot be
        // reached until a caller makes the icon visible.
        icon.visibility = View.GONE;
    }

    /**
     * Sets the title to e.g. "Price(10,50)" and passes the bounds to the slider as strings; first
     * and secend are left unchanged.
     */
    fun updateTitle(text: String, minValue: Int, maxValue: Int) {
        val abbrText = "$text($minValue,$maxValue)";
        title.setText(abbrText);
        range.setRange("" + minValue, "" + maxValue);
    }

    /**
     * Built from whichever values came last, from bind or from a slider change.
     */
    fun getSelectedRange() = Range(first, secend);
    fun bind(text: String, data: FilterData) {
        // When the copied data has no range, first and secend keep their previous values, which
        // are 0,0 on a new view.
        this.filterData = data.copy();
        if (filterData.range != null) {
            first = filterData.range!!.min;
            secend = filterData.range!!.max;
        }
        var abbrText = "$text($first,$secend)";
        title.setText(abbrText);

        // Each bind creates a new slider starting at first/secend and adds it to the frame; no
        // earlier slider is removed.
        range = RangeSlider(
            context, intArrayOf(first, secend), object :
                RangeSlider.RangeChangeListener {
                override fun onRangeChanged(first: Int, second: Int) {
                    this@FilterRangeView.first = first;
                    this@FilterRangeView.secend = second;
                    val abbrText = "$text($first,$second)";
                    title.setText(abbrText);
                }
            });

        contentFrame.addView(range,ParamsProvider.Frame.defaultParams())

    }

    /**
     * Title sits top-start and icon top-end; the frame hangs below the title across the full
     * width, and the line sits mediumPadding below the frame.
     */
    fun applyConstraints() {
        val set = ConstraintSet()
        set.clone(this)

        set.connect(title.id, START, PARENT_ID, START)
        set.connect(title.id, TOP, PARENT_ID, TOP)
        set.connect(icon.id, END, PARENT_ID, END)
        set.connect(icon.id, TOP, PARENT_ID, TOP)
        set.connect(contentFrame.id, TOP, title.id, BOTTOM)
        set.connect(contentFrame.id, END, PARENT_ID, END)
        set.connect(contentFrame.id, START, PARENT_ID, START)

        set.connect(line.id, END, PARENT_ID, END)
        set.connect(line.id, START, PARENT_ID, START)
        set.connect(line.id, TOP, contentFrame.id, BOTTOM, SizeProvider.mediumPadding)

        set.applyTo(this)
    }

    fun setupViews() {

        // Ids are assigned before applyConstraints, since ConstraintSet links views by id.
        id = generateViewId()
        contentFrame.id = generateViewId()

        title.setTextSizePixel(SizeProvider.largeTextSize)
        title.setTextColor(ColorProvider.blackTextColor)
        icon.setIcon(IconProvider.chevronRight)

        line.id = generateViewId()
        line.setBackgroundColor(ColorProvider.grayBorder)

        addView(title, ParamsProvider.Constraint.wrapContent())
        addView(contentFrame, ParamsProvider.Constraint.defaultParams())
        addView(
            icon, ParamsProvider.Constraint.get(SizeProvider.normalIconSize, SizeProvider.normalIconSize)
        )
        // Zero width with start and end constraints makes the line stretch to the parent's full
        // width.
        addView(line, ParamsProvider.Constraint.get(0, SizeProvider.oneUnit))

        applyConstraints()

        // -90 is the expanded pose; the collapse branch turns it to 90.
        icon.rotation = -90f;
        // Toggles the content frame between collapsed and its first measured height
        icon.setOnClickListener {

            // E.g. the first click measures 300 and animates 300 to -normalPadding; the next click
            // animates back to 300.
            if (h == 0)
                h = contentFrame.height
            if (open) {
                icon.rotation = 90f;
                ViewAnimations.animateHeightWithFade(
                    contentFrame,
                    form = h, to = -SizeProvider.normalPadding
                )
            } else {
                ViewAnimations.animateHeightWithFade(
                    contentFrame,
                    form = -SizeProvider.normalPadding, to = h
                )
                icon.rotation = -90f;
            }
            open = !open
        }


    }

}
