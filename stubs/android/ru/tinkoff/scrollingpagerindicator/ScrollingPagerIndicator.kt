/*
 * Stand-in for ScrollingPagerIndicator of the scrollingpagerindicator library
 * (ru.tinkoff.scrollingpagerindicator). Maven Central does not serve that library, so this small
 * view takes its place with the same package, class and member names, and only the members that
 * the app calls. It draws one dot per page of the attached ViewPager, the current page's dot in
 * the selected colour, and redraws when the page or the pager's adapter changes. The indicator
 * hides itself when the pager has fewer pages than the visible-dot threshold.
 */
package ru.tinkoff.scrollingpagerindicator

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.viewpager.widget.ViewPager

open class ScrollingPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotSize = dp(6f)
    private val spacing = dp(8f)
    private var dotColor = Color.LTGRAY
    private var selectedDotColor = Color.DKGRAY
    private var visibleDotThreshold = 2
    private var pager: ViewPager? = null
    private var count = 0
    private var current = 0

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            current = position
            invalidate()
        }
    }

    private val dataObserver = object : DataSetObserver() {
        override fun onChanged() {
            refresh()
        }
    }

    fun setDotColor(color: Int) {
        dotColor = color
        invalidate()
    }

    fun setSelectedDotColor(color: Int) {
        selectedDotColor = color
        invalidate()
    }

    fun setVisibleDotThreshold(threshold: Int) {
        visibleDotThreshold = threshold
        refresh()
    }

    fun attachToPager(viewPager: ViewPager) {
        pager?.removeOnPageChangeListener(pageListener)
        pager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        try {
            viewPager.adapter?.registerDataSetObserver(dataObserver)
        } catch (e: IllegalStateException) {
            // already registered
        }
        refresh()
    }

    private fun refresh() {
        count = pager?.adapter?.count ?: 0
        current = pager?.currentItem ?: 0
        visibility = if (count < visibleDotThreshold) INVISIBLE else VISIBLE
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (count == 0) 0 else (count * dotSize + (count - 1) * (spacing - dotSize) + dotSize).toInt()
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize((dotSize * 2).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = height / 2f
        var cx = paddingLeft + dotSize
        for (i in 0 until count) {
            paint.color = if (i == current) selectedDotColor else dotColor
            canvas.drawCircle(cx, cy, dotSize / 2f, paint)
            cx += spacing
        }
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
}
