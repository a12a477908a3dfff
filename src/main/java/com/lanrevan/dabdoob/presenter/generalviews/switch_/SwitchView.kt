/*
 * Draws a two-state toggle as a stadium-shaped track with a round thumb, driven by an integer
 * state machine of settled and transitional states. A tap on a settled switch moves it through a
 * transitional state to the opposite settled one, records the previous state, and resets two
 * progress values to 1. Each onDraw then lowers both values by 0.1, eases them, and keeps
 * invalidating until both reach 0. The pair (state, previousState) picks the thumb's start and end
 * offsets in computeThumbOffset, while the progress values drive track recolouring and thumb
 * stretching. onSizeChanged must run before drawing, since it builds the paths and geometry that
 * onDraw reads, and the checked flag survives configuration changes through SavedState.
 */
package com.lanrevan.dabdoob.presenter.generalviews.switch_

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator

import com.lanrevan.dabdoob.core.provider.ColorProvider

class SwitchView(context: Context) : View(context) {
    private val accentColor = ColorProvider.accentColor

    private val idleStateColor = ColorProvider.indicatorColor

    private var activeStateColor = accentColor
    private var idleColor = idleStateColor

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: SwitchView, isChecked: Boolean)
    }

    private val trackPaint = Paint()
    private val trackPath = Path()
    private val thumbPath = Path()
    private val thumbRect = RectF()
    private var thumbShader: RadialGradient? =  null
    /**
     * With factor 2 the eased value is the input to the fourth power, so 0.5 draws as 0.0625.
     * Because progress runs from 1 down to 0, eased values fall fast at first and then settle
     * slowly.
     */
    private val interpolator = AccelerateInterpolator(2.0f)

    /**
     * Horizontal thumb positions set in onSizeChanged: the end offset is the rightmost left edge
     * of the thumb, the mid offset sits thumbSpacing before it, and the start and quarter offsets
     * are both 0.
     */
    private var trackEndOffset : Float = 0F
    private var trackMidOffset: Float = 0F
    private var trackQuarterOffset: Float = 0F
    private var trackStartOffset: Float = 0F
    /**
     * STATE_CHECKED is the settled state paired with checked == false, and STATE_ACTIVE the one
     * paired with true; setState keeps the flag in step with them.
     */
    private var state = STATE_CHECKED
    /**
     * Together with state, this selects the motion branch in computeThumbOffset through the
     * difference of the two.
     */
    private var previousState: Int = STATE_CHECKED
    private var checked = false
    /**
     * When false, touches only report false to the listener and never change state.
     */
    var switchEnabled = true
    private var listener: OnCheckedChangeListener? = null

    private var trackHeight: Float = 0F
    private var thumbTop: Float = 0F
    private var thumbLeft: Float = 0F
    private var thumbRight: Float = 0F
    private var thumbBottom: Float = 0F
    /**
     * Drives track recolouring. It is set to 1 only when animateToState completes a crossing
     * between the two sides, and onDraw lowers it by 0.1 per frame.
     */
    private var thumbProgress: Float = 0F
    private var lastWidth: Float = 0F
    private var lastHeight: Float = 0F

    init {
        id = View.generateViewId()
        initState()
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private fun initState() {
        try {
            activeStateColor = accentColor
            idleColor = idleStateColor
            checked = false
            state = STATE_CHECKED
        } finally {
            Log.d("TAG", "init: ")
        }
    }


    /**
     * Flips checked only on entering the opposite settled state, so transitional states leave it
     * untouched. The old state becomes previousState for computeThumbOffset.
     */
    private fun setState(state: Int) {
        if (!checked && state == STATE_ACTIVE) {
            checked = true
        } else if (checked && state == STATE_CHECKED) {
            checked = false
        }
        previousState = this.state
        this.state = state
        postInvalidate()
    }


    /**
     * Only settled targets are accepted. Arriving from the opposite side or its transitional state
     * restarts thumbProgress, and stateProgress is always restarted. setState runs last, so
     * previousState holds the state being left.
     */
    @Synchronized
    private fun animateToState(switchState: Int) {
        if (switchState == STATE_CHECKED || switchState == STATE_ACTIVE) {
            if (switchState == STATE_ACTIVE && (previousState == STATE_CHECKED || previousState == STATE_ACTIVATING)) {
                thumbProgress = 1f
            } else if (switchState == STATE_CHECKED && (previousState == STATE_ACTIVE || previousState == STATE_DEACTIVATING)) {
                thumbProgress = 1f
            }
            this.stateProgress = 1f
            setState(switchState)
        }
    }

    /**
     * Drives the thumb slide and stretch: 1 at the start of a move, 0 once settled.
     */
    private var stateProgress: Float = 0F

    fun isChecked(): Boolean {
        return checked
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        trackPaint.isAntiAlias = true



        // DEACTIVATING counts as active, so the track keeps the accent colour while the thumb
        // leaves.
        val isActive = state == STATE_ACTIVE || state ==  STATE_DEACTIVATING

        trackPaint.style = Paint.Style.FILL
        trackPaint.color = if(isActive) activeStateColor else idleColor
        canvas.drawPath(trackPath, trackPaint)

        // Each frame removes 0.1 from both progress values, so a full move takes about ten frames.
        // The first frame already draws 0.9, which eases to about 0.656.
        thumbProgress = if(thumbProgress-0.1f > 0F) thumbProgress-0.1f else 0F
        stateProgress = if(stateProgress-0.1f > 0F) stateProgress-0.1f else 0F
        val it = interpolator.getInterpolation(thumbProgress)
        val itt = interpolator.getInterpolation(stateProgress)

        // Idle-coloured overlay of the track. When active it shrinks toward nothing and reveals
        // the accent fill; when idle it grows to trackScale and covers all but a thin rim of the
        // fill.
        val scale = trackScale * (if(isActive) it else 1-it)

        // The pivot follows the thumb. Settled active, the overlay collapses onto the point
        // trackEndOffset + r, near the right thumb's centre; settled idle, the pivot is the track
        // centre.
        val offset = (trackEndOffset + r - centerX) * if(isActive) 1-it else it

        canvas.save()
        canvas.scale(scale, scale, centerX + offset, centerY)
        trackPaint.color = idleColor
        canvas.drawPath(trackPath, trackPaint)
        canvas.restore()

        //Now we need to move the thumb to it's position
        canvas.save()

        // The horizontal offset comes from the state transition, and dy shifts the canvas down so
        // the shadow lands below the thumb.
        val q = computeThumbOffset(itt)
        canvas.translate(q, dy)

        // This local value shadows the field. Transitional states use the inverse so the stretch
        // grows, while settled states let it shrink back to a circle as itt falls.
        val thumbProgress = if(state == STATE_DEACTIVATING || state ==  STATE_ACTIVATING) 1 - itt else itt

        buildThumbPath(thumbProgress)
        trackPaint.style = Paint.Style.FILL
        trackPaint.color = 0xFF333333.toInt()
        trackPaint.shader = thumbShader
        canvas.drawPath(thumbPath, trackPaint)
        trackPaint.shader = null
        // Undoes the vertical shift so the white thumb sits above its shadow. The 0.98 scale
        // around the thumb centre leaves a slim band of shadow visible.
        canvas.translate(0F, -dy)

        val s = 0.98f
        val center = thumbDiameter/2
        canvas.scale(s, s, center, center)

        trackPaint.style = Paint.Style.FILL
        trackPaint.color = Color.WHITE
        canvas.drawPath(thumbPath, trackPaint)

        trackPaint.style = Paint.Style.STROKE
        // The outline is half the track's rim width and uses the same colour as the track fill.
        trackPaint.strokeWidth = strokeWidth * 0.5f
        trackPaint.color = if(isActive) activeStateColor else idleColor
        canvas.drawPath(thumbPath, trackPaint)



        canvas.restore()

        // Reset clears style, stroke width and shader, so the next frame starts from defaults.
        trackPaint.reset()
        // Keeps redrawing while either field progress is above 0. Once both reach 0 the loop stops
        // until the next state change.
        if (this.thumbProgress > 0F || stateProgress > 0F) {
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height is always 65% of the offered width, whatever the spec modes; a width of 200 gives
        // a height of 130.
        val height = (width * 0.65f).toInt()
        setMeasuredDimension(width, height)
    }

    private var viewWidth = 0

    private var viewHeight = 0

    /**
     * Sets state directly, bypassing setState, so previousState keeps its value and no redraw is
     * posted. On a fresh view, a restored true value pairs ACTIVE with previousState
     * STATE_CHECKED, which resolves to the end offset.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        checked = savedState.getChecked()
        this.state = if (checked) STATE_ACTIVE else STATE_CHECKED
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.setChecked(checked)
        return savedState
    }

    /**
     * Stores the checked flag after the parent state as an int, 1 for true and 0 for false. The
     * Parcel constructor must read fields in the same order that writeToParcel writes them.
     */
    class SavedState : BaseSavedState {
        private var checked = false

        constructor(superState: Parcelable?) : super(superState)

        constructor(source: Parcel) : super(source) {
            checked = source.readInt() == 1
        }

        fun getChecked(): Boolean {
            return checked
        }

        fun setChecked(checked: Boolean) {
            this.checked = checked
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (checked) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * CREATOR is the static field Android looks up to rebuild this state from a Parcel.
         */
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel) = SavedState(source)
                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }

    companion object {
        private const val STATE_CHECKED = 1
        private const val STATE_ACTIVATING = 2
        private const val STATE_DEACTIVATING = 3
        private const val STATE_ACTIVE = 4
    }

    private var centerX = 0F
    private var centerY = 0F
    private var trackScale = 0F
    private var r = 0F
    private var thumbSpacing = 0F
    private var strokeWidth = 0F
    private var thumbDiameter = 0F
    private var fullWidth = 0F
    private var trackY = 0F
    private var trackX = 0F

    /**
     * Derives all geometry from the size. For example, w = 200 and h = 130 give trackHeight 118.3,
     * r about 56.19, strokeWidth about 5.92, thumbSpacing about 11.24, trackEndOffset 81.7,
     * trackMidOffset about 70.46 and trackScale 0.95.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        trackY = 0F
        trackX = 0F
        fullWidth = viewWidth.toFloat()
        trackHeight = viewHeight * 0.91f
        lastWidth = fullWidth
        lastHeight = trackHeight
        centerX = fullWidth / 2f
        centerY = trackHeight / 2f

        // The 9% of height below the track is where the thumb shadow is drawn.
        dy = viewHeight - trackHeight
        thumbTop = 0F
        thumbLeft = 0F
        thumbBottom = trackHeight
        thumbRight = trackHeight
        thumbDiameter = thumbBottom - thumbTop

        r = trackHeight / 2 * 0.95F
        thumbSpacing = 0.2f * r
        // The rim width is twice the gap between the half height and r, which is 5% of
        // trackHeight, so trackScale is always 0.95.
        strokeWidth = 2 * (trackHeight / 2 - r)

        trackEndOffset = lastWidth - thumbDiameter
        trackMidOffset = trackEndOffset - thumbSpacing
        trackStartOffset = 0F
        trackQuarterOffset = trackStartOffset



        trackScale = 1 - strokeWidth/(lastHeight)

        trackPath.reset()
        // Two half-circle arcs sit on squares at each end. arcTo joins them with straight edges,
        // and close completes the stadium shape.
        val trackBounds = RectF(trackX, trackY, trackHeight, trackHeight)
        trackPath.arcTo(trackBounds, 90f, 180f)
        trackBounds.left = fullWidth - trackHeight
        trackBounds.right = fullWidth
        trackPath.arcTo(trackBounds, 270f, 180f)
        trackPath.close()

        //thumb bounds
        thumbRect.left = thumbLeft
        thumbRect.right = thumbRight
        thumbRect.top = thumbTop + strokeWidth / 2f
        thumbRect.bottom = thumbBottom - strokeWidth / 2f

        // The shadow gradient is centred on the thumb in its own unshifted coordinates and fades
        // from black at the centre to transparent at the rim.
        thumbShader = RadialGradient(thumbDiameter/2, thumbDiameter/2, thumbDiameter/2, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP)

    }


    private var dy = 0F



    /**
     * The left half-circle stays put while the right half moves right by thumbProgress *
     * thumbSpacing, so 1 gives a pill stretched by thumbSpacing and 0 gives a circle.
     */
    private fun buildThumbPath(thumbProgress: Float) {
        thumbPath.reset()
        thumbRect.left = thumbLeft + strokeWidth / 2f
        thumbRect.right = thumbRight - strokeWidth / 2f
        thumbPath.arcTo(thumbRect, 90f, 180f)

        thumbRect.left = thumbLeft + thumbProgress * thumbSpacing + strokeWidth / 2f
        thumbRect.right = thumbRight + thumbProgress * thumbSpacing - strokeWidth / 2f
        thumbPath.arcTo(thumbRect, 270f, 180f)

        thumbPath.close()
    }


    /**
     * Maps the state step (state minus previousState) to a path between two fixed offsets, with
     * cubicProgress falling from 1 to 0. A tap from unchecked ends as ACTIVATING to ACTIVE, a step
     * of +2, so the thumb goes from trackQuarterOffset (0) to trackEndOffset. A tap from checked
     * gives -2, moving from trackMidOffset to 0. Steps of ±3 come from setChecked, and unlisted
     * pairs, including no change, place the thumb at 0.
     */
    private fun computeThumbOffset(cubicProgress: Float): Float {

        val change = state - previousState

        val currentOffset: Float = when (change) {
            1 -> {
                when(state) {
                    STATE_ACTIVATING -> {
                        trackQuarterOffset - (trackQuarterOffset - trackStartOffset) * cubicProgress
                    }
                    STATE_ACTIVE -> {
                        trackEndOffset - (trackEndOffset - trackMidOffset) * cubicProgress
                    }
                    else -> {
                        0F
                    }
                }
            }
            2 -> {
                when(state) {
                    STATE_ACTIVE -> {
                        trackEndOffset - (trackEndOffset - trackQuarterOffset) * cubicProgress
                    }
                    STATE_DEACTIVATING -> {
                        trackMidOffset - (trackMidOffset - trackStartOffset) * cubicProgress
                    }
                    else -> {
                        0F
                    }
                }
            }
            3 -> {trackEndOffset - (trackEndOffset - trackStartOffset) * cubicProgress}
            -1 -> {
                when(state) {
                    STATE_DEACTIVATING -> {
                        trackMidOffset + (trackEndOffset - trackMidOffset) * cubicProgress
                    }
                    STATE_CHECKED -> {
                        trackStartOffset + (trackQuarterOffset - trackStartOffset) * cubicProgress
                    }
                    else -> {
                        0F
                    }
                }
            }
            -2 -> {
                when(state) {
                    STATE_ACTIVATING -> {
                        trackQuarterOffset + (trackEndOffset - trackQuarterOffset) * cubicProgress
                    }
                    STATE_CHECKED -> {
                        trackStartOffset + (trackMidOffset - trackStartOffset) * cubicProgress
                    }
                    else -> {
                        0F
                    }
                }
            }
            -3 -> {
                trackStartOffset + (trackEndOffset - trackStartOffset) * cubicProgress
            }
            else -> {
                0F
            }
        }

        return currentOffset - trackStartOffset
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While disabled, every touch event is consumed and reports false, whatever the current
        // state.
        if (!switchEnabled) {
            if (listener != null) {
                listener!!.onCheckedChanged(this, false)
            }
            return true
        }

        // Taps are accepted only in a settled state with at least one progress value at 0, which
        // blocks taps while a move is still animating.
        if ((state == STATE_ACTIVE || state == STATE_CHECKED) && thumbProgress * stateProgress == 0F) {
            // Consuming ACTION_DOWN is what makes the view receive the later ACTION_UP.
            if (event.action == MotionEvent.ACTION_DOWN) {
                return true
            } else if (event.action == MotionEvent.ACTION_UP) {
                previousState = state
                when (state) {
                    STATE_CHECKED -> {
                        setState(STATE_ACTIVATING)
                    }
                    STATE_ACTIVE -> {
                        setState(STATE_DEACTIVATING)
                    }

                }
                stateProgress = 1F
                invalidate()

                // Passes straight on to the settled target in the same call, so during drawing the
                // transitional state survives only as previousState.
                if (state == STATE_ACTIVATING) {
                    animateToState(STATE_ACTIVE)
                } else if (state == STATE_DEACTIVATING) {
                    animateToState(STATE_CHECKED)
                }

                // The listener receives the new value after the move has begun.
                listener?.onCheckedChanged(this, checked)
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Changes state without restarting the animation progress and without notifying the listener.
     * The value the switch already has changes nothing, so the thumb stays on its side.
     */
    fun setChecked(checked: Boolean) {
        if (checked != this.checked) setState(if (checked) STATE_ACTIVE else STATE_CHECKED)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }
}
