package language

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.lanrevan.LanrevanUtils.Resources.ResourceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The base of the app's activities: it shows a logo overlay until the content is set. While it
 * shows, a first run fetches the resources module's essential resources (fonts); then the
 * environment (language, backend) is set up through [setupEnvironment]. [hasFetched] tells whether
 * the essential resources are there; when the fetch fails the app goes on without them.
 */
abstract class LocalizedActivity : AppCompatActivity() {

    var overlayView: RelativeLayout? = null
        private set

    private var essentialFetch: Disposable? = null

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
        window.decorView.post {
            val resources = ResourceManager.getInstance()
            if (!resources.needsIndexSetup()) {
                setupEnvironment(true)
                return@post
            }
            essentialFetch = resources.fetchEssential()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { setupEnvironment(false) }, { setupEnvironment(true) })
        }
    }

    override fun onDestroy() {
        essentialFetch?.dispose()
        super.onDestroy()
    }

    open fun setupEnvironment(hasFetched: Boolean) {
    }
}
