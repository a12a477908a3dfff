/*
 * Draws a row of page dots for a ViewPager, one per page from the current item onward, with the
 * current dot at full size and the others smaller the farther they are from it. setUpWithViewPager
 * must be called first: it stores the pager, clears the dot list, sets layoutPending and registers
 * a page listener. The next onDraw then builds, measures and positions the dots once, and every
 * later draw only paints them. Page-change callbacks change the dot radii and paints in place and
 * invalidate, so the changes show on the next frame. Most methods catch and ignore any exception,
 * leaving the state as it was.
 */
package com.lanrevan.dabdoob.presenter.generalviews.views.indicator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.Log
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class OnBoardingIndicator(
    context: Context?,
    private val indicatorMode: IndicatorMode,
    private val diffSize: Int,
    private val distanceMultiplier: Float,
    selectedColor: Int,
    unSelectedColor: Int
) : View(context) {

    /**
     * Chooses the shape drawn for each dot in drawCircles.
     */
    enum class IndicatorMode {
        MODE_CIRCLE,


    }

    /**
     * Holds one dot's paint, radius and centre; point is set only by positionCircles, so a dot
     * must not be drawn before that runs.
     */
    inner class CircleIndicator(var paint: Paint, var radius: Float) {
        lateinit var point: Point
    }


    /**
     * Sets each page's dot radius from its distance d to the current item: half the height for d =
     * 0, and otherwise half the height times (1 - 0.25·d), with the factor fixed at 0.25 once d >
     * 3. For a height of 40: d = 1 gives 15, d = 2 gives 10, and d = 3 or more gives 5.
     */
    private fun updateCircleSizes(
        circleIndicators: ArrayList<CircleIndicator>,
        viewPager: ViewPager
    ) {
        try {

            if (circleIndicators.size > 0) {
                selectedPaint.alpha = 255
                // Loops over the adapter count, so a pager with more pages than the list holds
                // throws here, and the catch stops the update.
                for (pos in 0 until viewPager.adapter!!.count) {

                    if (pos == viewPager.currentItem) {
                        circleIndicators[pos].radius = (height / 2).toFloat()
                        circleIndicators[pos].paint = selectedPaint
                    } else {
                        circleIndicators[pos].radius = (height / 2) * (1 -
                                if (abs(pos - viewPager.currentItem) > 3) 0.75F else 0.25f * abs(pos - viewPager.currentItem))
                        circleIndicators[pos].paint = unselectedPaint

                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**Updates the paint and radius of the circles from the current page onward,
     * to set them to their initial values
     * */
    private fun updateRemainingCircles() {
        try {
            // Uses the same distance rule as updateCircleSizes, but only from the current item to
            // the last page.
            for (pos in viewPager.currentItem until viewPager.adapter!!.count) {
                if (pos == viewPager.currentItem) {
                    circleIndicators[pos].paint = selectedPaint
                    circleIndicators[pos].radius = (height / 2).toFloat()
                } else {
                    circleIndicators[pos].paint = unselectedPaint
                    circleIndicators[pos].radius = (height / 2).toFloat() * (1 -
                            if (abs(pos - viewPager.currentItem) > 3) 0.75F else 0.25f * abs(pos - viewPager.currentItem))

                }
            }
        } catch (e: Exception) {
        }
    }

    /**Updates the circle indicator points,
     * positioning them from the first point without updating the size
     * */
    private fun positionCircles() {
        try {
            for (i in circleIndicators.indices) {
                // Dots lie on one horizontal line, spacing pixels apart, starting at firstPoint.
                circleIndicators[i].point = Point(firstPoint.x + i * spacing, firstPoint.y)
            }
        } catch (e: Exception) {
        }
    }

    /**Draws the circle indicators onto the canvas, [canvas] parameter.
     * */
    private fun drawCircles(canvas: Canvas) {
        try {
            for (circleIndicator in circleIndicators) {
                if (indicatorMode == IndicatorMode.MODE_CIRCLE) {
                    Log.d("------>", "MODE_CIRCLE")
                    canvas.drawCircle(
                        circleIndicator.point.x.toFloat(),
                        circleIndicator.point.y.toFloat(),
                        circleIndicator.radius,
                        circleIndicator.paint
                    )
                } else {
                    // Any mode other than MODE_CIRCLE draws a square of side 2·radius around the
                    // point.
                    canvas.drawRect(
                        (circleIndicator.point.x - circleIndicator.radius),
                        (circleIndicator.point.y + circleIndicator.radius),
                        (circleIndicator.point.x + circleIndicator.radius),
                        (circleIndicator.point.y - circleIndicator.radius),
                        circleIndicator.paint
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    /**Creates the circles from the current page onward, with their paint and radius
     * depending on the distance to the current page.
     * */
    private fun createCircles() {
        // With no adapter, no dots are created; the try stops the loop at the first failure.
        viewPager.adapter?.let {
            try {
                for (pos in viewPager.currentItem until it.count) {


                    circleIndicators.add(
                        if (pos == viewPager.currentItem)
                            CircleIndicator(
                                selectedPaint, (height / 2).toFloat()
                            )
                        else
                            CircleIndicator(
                                unselectedPaint, (height / 2).toFloat() * (1 -
                                        (if (abs(pos - viewPager.currentItem) > 3) 0.75F else 0.25f * abs(
                                            pos - viewPager.currentItem
                                        )))
                            )

                    )
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Is true until the first draw after setUpWithViewPager has built the dots.
     */
    private var layoutPending: Boolean = true
    private var baseY: Int = 0
    private lateinit var firstPoint: Point
    private var spacing: Int = 0

    /**Computes the first point from which coordinates all of the circle points are incremented
     * */
    private fun computeFirstPoint() {
        try {
            firstPoint = if (circleIndicators.size % 2 != 0)
                Point(
                    (width / 2 - spacing * (circleIndicators.size - 1) / 2),
                    height / 2
                )
            else Point(
                ((width / 2 - circleIndicators[0].radius) - ((circleIndicators.size / 2 - 1) * spacing)).toInt(),
                height / 2
            )
        } catch (e: Exception) {
        }
    }

    private var circleIndicators: ArrayList<CircleIndicator> = ArrayList()
    private var scrollIdle = true
    init {
        setBackgroundColor(Color.TRANSPARENT)

    }
    private val selectedPaint=Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = selectedColor
    }
    private val unselectedPaint=Paint(Paint.ANTI_ALIAS_FLAG).apply {


        style = Paint.Style.FILL
        color = unSelectedColor

    }
    private lateinit var viewPager: ViewPager

    /**
     * Interpolates the radii of the circle at [position] and the next one
     * while the pager is scrolled, using [positionOffset].
     */
    private fun interpolateCircles(
        circleIndicators: ArrayList<CircleIndicator>,
        positionOffset: Float,
        position: Int
    ) {
        try {
            // The smallest radius during a swipe is three quarters of half the height, the same
            // size updateCircleSizes gives at distance 1.
            val minRadius: Float = (height / 2f * 0.75f)
            if (circleIndicators.size > 0)
                // The last dot has no right-hand neighbour, so nothing is changed for it.
                if (position != circleIndicators.size - 1) {
                    // updates left circle size
                    circleIndicators[position].radius =
                        ((height / 2f) - ((height / 2f) - minRadius) * positionOffset)
                    // updates the right circle size
                    circleIndicators[position + 1].radius =
                        (minRadius - (minRadius - (height / 2f)) * positionOffset)
                }
        } catch (e: Exception) {
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        try {
            if (layoutPending) {
                // The steps must run in this order: spacing is needed by computeFirstPoint, the
                // dots must exist before they are positioned, and positions must be set before
                // drawing. For example, a height of 40, diffSize 4 and multiplier 2.5 give baseY
                // 16 and a spacing of 40.
                baseY = ((height / 2 - diffSize))
                spacing = (baseY * distanceMultiplier).roundToInt()
                createCircles()
                computeFirstPoint()
                positionCircles()
                updateRemainingCircles()
                layoutPending = false
            }

            drawCircles(canvas)


        } catch (e: Exception) {
        }

    }

    fun setUpWithViewPager(viewPager: ViewPager) {
        try {
            this.viewPager = viewPager
            layoutPending = true
            invalidate()

            // Is replaced after invalidate but before the draw that invalidate schedules, so
            // createCircles fills a fresh, empty list.
            circleIndicators = ArrayList()
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    // A state of 0 is ViewPager's idle state; the radii are then recomputed,
                    // replacing any values left by interpolation.
                    if (state == 0) {
                        scrollIdle = true;
                        updateCircleSizes(circleIndicators, viewPager)
                        invalidate()
                    }
                    Log.d("OnBoardingIndicator>>>", "onPageScrollStateChanged: $state")


                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // Changes only the radii of the dot at position and the next one; the final
                    // sizes are set on page selection or when scrolling goes idle.
                    interpolateCircles(circleIndicators, positionOffset, position)
                    invalidate()
                }

                override fun onPageSelected(position: Int) {
                    Log.d("OnBoardingIndicator>>>", "onPageSelected: ")
                    updateCircleSizes(circleIndicators, viewPager)
                    invalidate()
                }

            })



        } catch (e: Exception) {
        }
    }

    companion object
}
