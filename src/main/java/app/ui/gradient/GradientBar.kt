/*
 * Draws a vertical strip that fades from startColor at the top to endColor at the bottom. Three
 * children are stacked: an empty spacer, the gradient view and a solid endColor view. The spacer
 * and the solid view are added with availableHeightParams(0f), and the gradient view with the
 * default.
 */
package app.ui.gradient

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import com.lanrevan.dabdoob.core.provider.ParamsProvider

@SuppressLint("ViewConstructor")
class GradientBar(
    context: Context,
    private val startColor: Int,
    private val endColor: Int
) : LinearLayout(context) {

    private val gradientView = View(context)
    private val solidView = View(context)
    
    init {
        // A generated id lets other views reference this bar at runtime.
        id = View.generateViewId()
        orientation = VERTICAL

        
        // Configure gradient view
        gradientView.background = createGradient()
        
        // Configure solid color view
        solidView.setBackgroundColor(endColor)
        val firstSpace =  View(context)
        // Add views
        addView(firstSpace , ParamsProvider.Linear.availableHeightParams(0f))
        addView(gradientView, ParamsProvider.Linear.availableHeightParams())
        addView(solidView , ParamsProvider.Linear.availableHeightParams(0f))
    }
    
    private fun createGradient(): Drawable {
        return GradientDrawable().apply {
            // With TOP_BOTTOM orientation, the first array entry is the top color and the second
            // the bottom.
            colors = intArrayOf(startColor, endColor)
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        }
    }
}
