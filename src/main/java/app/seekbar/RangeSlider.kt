package app.seekbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import kotlin.math.roundToInt

/**
 * Constructed only from code. There is no (Context, AttributeSet) constructor, so it cannot be
 * inflated from layout XML.
 */
@SuppressLint("ViewConstructor")
class RangeSlider(
    context: Context,
    private val fullRangeSize: IntArray, // Minimum and maximum values of the slider
    private val getPriceRange: RangeChangeListener // Listener for range changes
) : View(context) {

    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var scale = 0f // Scale factor for the range

    private var draggingFirst = false // Flag for first circle dragging
    private var draggingSecond = false // Flag for second circle dragging

    private var pendingRange = false
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Subtracted when placing circles from setRange and added back in toValue.
     */
    private val minValue = fullRangeSize[0] // Minimum value of the range
    private var startValue = "0"
    private var endValue = "100000"

    private lateinit var firstCircle: CircleShape // First circle of the slider
    private lateinit var secondCircle: CircleShape // Second circle of the slider

    private val circleFillPaint = Paint(Paint.ANTI_ALIAS_FLAG) // Paint for filling circles
    private val circleStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG) // Paint for stroking circles

    init {
        rangePaint.style = Paint.Style.FILL
        rangePaint.color = ColorProvider.accentColor
        isNestedScrollingEnabled = false
        trackPaint.style = Paint.Style.FILL
        trackPaint.color = Color.parseColor("#DDDDDD")

        circleFillPaint.style = Paint.Style.FILL
        circleFillPaint.color = ColorProvider.white

        circleStrokePaint.style = Paint.Style.STROKE
        circleStrokePaint.color = ColorProvider.accentColor
        circleStrokePaint.strokeWidth = SizeProvider.dpToPx(4).toFloat()

        val circleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        circleTextPaint.style = Paint.Style.FILL
        circleTextPaint.color = ColorProvider.black
    }


    /**
     * Values are kept as strings and applied on the next draw, because turning them into positions
     * needs the measured width. Each must parse as a float, or onDraw throws
     * NumberFormatException.
     */
    fun setRange(start: String, end: String) {
        pendingRange = true
        startValue = start
        endValue = end
        invalidate()
    }


    /**
     * Scale is value units per pixel of track. With fullRangeSize 0..100000, width 1032px and 16dp
     * = 16px, scale = 100000 / 1000 = 100.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Debugging: Print the end point
        Log.d("CustomRangedSeekbar>>", "onDraw: end point : $endValue")

        // Debugging: Print the start point
        Log.d("CustomRangedSeekbar>>", "onDraw: start point : $startValue")


        // Calculate the total range
        val totalRange = (fullRangeSize[1] - fullRangeSize[0]).toFloat()

        // Calculate the scale factor for the range
        scale = totalRange / ((width - (SizeProvider.dpToPx(16) * 2)))

        // Circles are created on the first draw because width and height are only known then. The
        // touch handlers read them, so they assume a draw has already happened. Later size changes
        // do not move them.
        if (!::firstCircle.isInitialized) {
            // Initialize the circles
            firstCircle = CircleShape(SizeProvider.dpToPx(16), height / 2, SizeProvider.dpToPx(16))
            secondCircle = CircleShape(width - (SizeProvider.dpToPx(16)), height / 2, SizeProvider.dpToPx(16))
        }

        // If a new range was set
        if (pendingRange) {
            pendingRange = false

            // Calculate the start location
            val start = ((((startValue.toFloat() - minValue) / scale)) + (SizeProvider.dpToPx(16))).roundToInt()
            // With scale 100 and minValue 0, a start of 50000 lands at 50000 / 100 + 16 = 516px.
            firstCircle.setCenterX(start)

            // Calculate the end location
            val end = ((((endValue.toFloat() - minValue) / scale)) + (SizeProvider.dpToPx(16))).roundToInt()
            secondCircle.setCenterX(end)

            // The listener is called from onDraw after setRange. Values are rounded back through
            // toValue, so they can differ slightly from the strings passed in.
            getPriceRange.onRangeChanged(toValue(firstCircle, scale), toValue(secondCircle, scale))
        }

        // Draw the first portion of the slider
        canvas.drawRect(SizeProvider.dpToPx(16).toFloat(), (height / 2f) - ((SizeProvider.dpToPx(4)) / 2f), firstCircle.centerX().toFloat() - firstCircle.radius(), (height / 2f) + ((SizeProvider.dpToPx(4)) / 2f), trackPaint)

        // Draw the first circle
        canvas.drawCircle(firstCircle.centerX().toFloat(), firstCircle.centerY().toFloat(), firstCircle.radius().toFloat(), circleFillPaint)
        // The stroke is centred on the path, so shrinking the radius by half the stroke width
        // keeps the ring inside the filled circle.
        canvas.drawCircle(firstCircle.centerX().toFloat(), firstCircle.centerY().toFloat(), (firstCircle.radius()) - (circleStrokePaint.strokeWidth / 2f), circleStrokePaint)

        // Draw the middle portion of the slider
        canvas.drawRect(firstCircle.centerX().toFloat() + firstCircle.radius(), (height / 2f) - ((SizeProvider.dpToPx(4)) / 2f), secondCircle.centerX().toFloat() - (secondCircle.radius()), (height / 2f) + ((SizeProvider.dpToPx(4)) / 2f), rangePaint)

        // Draw the second circle
        canvas.drawCircle(secondCircle.centerX().toFloat(), secondCircle.centerY().toFloat(), secondCircle.radius().toFloat(), circleFillPaint)
        canvas.drawCircle(secondCircle.centerX().toFloat(), secondCircle.centerY().toFloat(), (secondCircle.radius()) - (circleStrokePaint.strokeWidth / 2f), circleStrokePaint)

        // Draw the last portion of the slider
        if (secondCircle.centerX() + SizeProvider.dpToPx(16) <= width - (SizeProvider.dpToPx(16))) {
            // Drawn only when there is room between the second circle's right edge and the end of
            // the track.
            canvas.drawRect(secondCircle.centerX().toFloat() + SizeProvider.dpToPx(16), (height / 2f) - ((SizeProvider.dpToPx(4)) / 2f), width.toFloat() - (SizeProvider.dpToPx(16)), (height / 2f) + ((SizeProvider.dpToPx(4)) / 2f), trackPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredHeight = SizeProvider.dpToPx(56)
        setMeasuredDimension(widthMeasureSpec, desiredHeight)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        val x = event.x.toInt()

        if (parent != null) {
            // Stops a scrolling parent from intercepting the horizontal drag.
            parent.requestDisallowInterceptTouchEvent(true)
        }

        when (action) {
            MotionEvent.ACTION_DOWN -> handleDown(x)
            MotionEvent.ACTION_MOVE -> handleMove(x)
            MotionEvent.ACTION_UP -> stopDragging()
            MotionEvent.ACTION_CANCEL -> stopDragging()
        }
        // Returning true for every action keeps MOVE and UP events coming to this view.
        return true
    }


    private fun handleDown(x: Int) {
        // The first circle is tested first, so where both spans overlap a touch grabs the first
        // circle.
        if (isTouching(x, firstCircle)) {
            startDraggingFirst() // Start dragging the first circle
            if (x <= secondCircle.centerX() - (secondCircle.radius() * 2) && x >= firstCircle.radius()) {
                firstCircle.setCenterX(x) // Update the x-coordinate of the first circle
                getPriceRange.onRangeChanged(toValue(firstCircle, scale), toValue(secondCircle, scale)) // Notify the listener of the range change
                invalidate() // Redraw the view
            }
        } else if (isTouching(x, secondCircle)) {
            startDraggingSecond() // Start dragging the second circle
            if (x >= firstCircle.centerX() + (secondCircle.radius() * 2) && x <= width - secondCircle.radius()) {
                secondCircle.setCenterX(x) // Update the x-coordinate of the second circle
                getPriceRange.onRangeChanged(toValue(firstCircle, scale), toValue(secondCircle, scale)) // Notify the listener of the range change
                invalidate() // Redraw the view
            }
        }
    }

    private fun handleMove(x: Int) {
        if (draggingFirst) {
            moveFirst(x) // Move the first circle
        } else if (draggingSecond) {
            moveSecond(x) // Move the second circle
        }
    }

    /**
     * Only one thumb can be dragged at a time, so starting one clears the other's flag.
     */
    private fun startDraggingFirst() {
        draggingFirst = true
        stopSecondDrag()
    }

    private fun startDraggingSecond() {
        draggingSecond = true
        stopFirstDrag()
    }

    // Convert a circle's x-coordinate to a value
    private fun toValue(circleShape: CircleShape, scaleSize: Float): Int {
        // Inverse of the placement in onDraw. With centerX 516px, 16dp = 16px, scale 100 and
        // minValue 0, this gives (516 - 16) * 100 = 50000.
        return ((((circleShape.centerX() - (SizeProvider.dpToPx(16))) * scaleSize)).roundToInt() + minValue)
    }

    // Stop all dragging
    private fun stopDragging() {
        stopFirstDrag()
        stopSecondDrag()
    }


    private fun stopFirstDrag() {
        draggingFirst = false
    }

    private fun stopSecondDrag() {
        draggingSecond = false
    }

    // Move the first circle
    private fun moveFirst(x: Int) {
        // The first circle's centre stays at least one diameter (two radii) left of the second's,
        // and no closer than one radius to the left edge.
        if (x <= secondCircle.centerX() - (secondCircle.radius() * 2)) {
            if (x >= firstCircle.radius()) {
                firstCircle.setCenterX(x)
                getPriceRange.onRangeChanged(toValue(firstCircle, scale), toValue(secondCircle, scale))
                invalidate()
            }
            if (x <= firstCircle.radius()) {
                firstCircle.setCenterX(firstCircle.radius())
                getPriceRange.onRangeChanged(toValue(firstCircle, scale), toValue(secondCircle, scale))
                invalidate()
            }
        } else {
            // Past the limit the circle snaps to one diameter left of the second circle instead of
            // ignoring the move.
            firstCircle.setCenterX(secondCircle.centerX() - (secondCircle.radius() * 2))
            getPriceRange.onRangeChanged(toValue(firstCircle, scale), toValue(secondCircle, scale))
            invalidate()
        }
    }

    // Move the second circle
    private fun moveSecond(x: Int) {
        // Mirror of moveFirst: at least one diameter right of the first circle, and no closer than
        // one radius to the right edge.
        if (x >= firstCircle.centerX() + (secondCircle.radius() * 2)) {
            if (x <= width - secondCircle.radius()) {
                secondCircle.setCenterX(x)
                getPriceRange.onRangeChanged(toValue(firstCircle, scale), toValue(secondCircle, scale))
                invalidate()
            } else {
                secondCircle.setCenterX(width - secondCircle.radius())
                getPriceRange.onRangeChanged(toValue(firstCircle, scale), toValue(secondCircle, scale))
                invalidate()
            }
        } else {
            secondCircle.setCenterX(firstCircle.centerX() + (secondCircle.radius() * 2))
            getPriceRange.onRangeChanged(toValue(firstCircle, scale), toValue(secondCircle, scale))
            invalidate()
        }
    }

    // Check if a touch x-coordinate is within a circle's horizontal span
    private fun isTouching(x: Int, circleShape: CircleShape): Boolean {
        // Only x is tested, so a touch at any height within the circle's horizontal span counts.
        return x >= circleShape.centerX() - circleShape.radius() && x <= circleShape.centerX() + circleShape.radius()
    }


    // Interface for listening to range changes
    interface RangeChangeListener {
        fun onRangeChanged(first: Int, second: Int)
    }

    companion object {
    }
}
