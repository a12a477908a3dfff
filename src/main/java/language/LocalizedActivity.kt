package language

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the app's activities: it shows a logo overlay until the content is set, then sets
 * up the environment (language, backend) through [setupEnvironment]. [hasFetched] tells whether
 * localization resources were fetched from the server; the app runs on its built-in texts.
 */
abstract class LocalizedActivity : AppCompatActivity() {

    var overlayView: RelativeLayout? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val logoRow = LinearLayout(this).apply {
            gravity = Gravity.CENTER
            addView(ImageView(this@LocalizedActivity))
        }
        overlayView = RelativeLayout(this).apply {
            setBackgroundColor(Color.WHITE)
            addView(logoRow, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT))
        }
        setContentView(overlayView)
        window.decorView.post { setupEnvironment(false) }
    }

    open fun setupEnvironment(hasFetched: Boolean) {
    }
}
