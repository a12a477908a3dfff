/*
 * Provides an image view that measures itself as a square based on its width.
 */
package image

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class SquareImageView @kotlin.jvm.JvmOverloads constructor(
    context: Context) : AppCompatImageView(context) {
    init {
        id = View.generateViewId()
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is measured against the width spec, so an exact 200 px width also yields a 200 px
        // height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
