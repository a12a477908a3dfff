/*
 * Provides an image view that gets a random fixed tilt and drifts with the accelerometer's
 * readings. The first sample becomes the baseline. Each later sample that differs from the last
 * accepted one gives a target offset of (baseline − current) × movementMultiplier, and the offset
 * moves one pixel toward it. onDraw applies the offset as translation and keeps requesting frames.
 * Callers must pair startListening with stopListening to attach and detach the sensor listener.
 */
package image

import android.content.Context
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import kotlin.random.Random

class SensorParallaxImageView @kotlin.jvm.JvmOverloads constructor(
    context: Context) : AppCompatImageView(context), SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null

    private var initialX: Float? = null
    private var initialY: Float? = null

    private var lastX: Float? = null
    private var lastY: Float? = null

    private var currentX = 0f
    private var currentY = 0f

    var movementMultiplier = 10f // Adjust movement sensitivity

    private var offsetX = 0f
    private var offsetY = 0f
    private var stepSize = 1 // Dead zone in pixels around the target position
    private var tolerance = 0f // Minimum threshold to consider device as "moved"
    private var sensorDelay = 0 // SensorManager.SENSOR_DELAY_FASTEST

    init {
        id = View.generateViewId()
        init()
        // The angle is picked once per instance from four fixed values and never changes
        // afterwards.
        rotation = listOf(-45f, -25f, 25f, 45f).random()
    }

    fun init() {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    fun startListening() {
        sensorManager?.registerListener(this, accelerometer, sensorDelay)
    }

    fun stopListening() {
        sensorManager?.unregisterListener(this)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        Log.d("TAG", "onAccuracyChanged: ")
    }


    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            currentX = event.values[0]
            // Y is stored negated, which flips the vertical drift relative to the raw sensor axis.
            currentY = -event.values[1]
            processSensorSample()
        }
    }

    private fun processSensorSample() {
        // Capture the first reading
        if (initialX == null) captureInitialReading()

        // Update position if it's the first update or sufficient movement is detected
        if (lastX == null || hasMovedBeyondTolerance()) {
            applyMovement()
            saveLastReading()
        }
    }

    private fun captureInitialReading() {
        initialX = currentX
        initialY = currentY
    }

    private fun hasMovedBeyondTolerance(): Boolean {
        // With tolerance at 0, any change on either axis counts as movement, and only an identical
        // reading is ignored.
        return currentX > (lastX ?: 0f) + tolerance || currentX < (lastX
            ?: 0f) - tolerance || currentY > (lastY
            ?: 0f) + tolerance || currentY < (lastY ?: 0f) - tolerance
    }

    private fun applyMovement() {
        // For example, a baseline of 0.5 and a current reading of 2.0 with multiplier 10 give −15;
        // toInt truncates toward zero.
        val destinyX = ((initialX ?: 0f) - currentX) * movementMultiplier
        val destinyY = ((initialY ?: 0f) - currentY) * movementMultiplier
        stepTowardX(destinyX.toInt())
        stepTowardY(destinyY.toInt())
    }

    private fun saveLastReading() {
        lastX = currentX
        lastY = currentY
    }

    private fun stepTowardX(destinyX: Int) {
        // Each accepted sample moves the offset by at most 1 px. Once within stepSize of the
        // target, the else branch returns before adding anything. For example, at offset −14 with
        // target −15, neither condition holds and the offset stays at −14.
        offsetX += when {
            offsetX + stepSize < destinyX -> 1f
            offsetX - stepSize > destinyX -> -1f
            else -> return
        }
    }

    /**
     * The vertical axis follows the same one-pixel stepping and dead zone as stepTowardX.
     */
    private fun stepTowardY(destinyY: Int) {
        offsetY += when {
            offsetY + stepSize < destinyY -> 1f
            offsetY - stepSize > destinyY -> -1f
            else -> return
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        translationX = offsetX
        translationY = offsetY
        // Calling invalidate from onDraw schedules another draw, so the translation keeps updating
        // every frame while the view is shown.
        invalidate() // Refresh canvas for next frame
    }
}
