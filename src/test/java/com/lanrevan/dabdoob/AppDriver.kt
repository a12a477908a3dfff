package com.lanrevan.dabdoob

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.common.AppUtils
import com.lanrevan.LanrevanUtils.Resources.ResourceManager
import com.lanrevan.LanrevanUtils.Resources.ResourceProvider
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.toolbarview.HomeToolbar
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainActivity
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStub
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lanrevan.dabdoob.network.model.response.LocationDetectionResponse
import com.lanrevan.dabdoob.core.entity.User
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Opens the app as a user would: the backend stand-in on a free local port, the app's environments
 * file pointing at it, then the launcher activity, driven by Robolectric's main looper.
 */
class AppDriver {
    val backend = BackendStub()
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    /** Starts the backend (unless [backendUp] is false: the app then finds nothing at its address) and opens the app. */
    fun start(backendUp: Boolean = true, intent: Intent? = null, beforeLaunch: () -> Unit = {}): AppDriver {
        port = backend.start()
        if (!backendUp) backend.stop()
        val app = RuntimeEnvironment.getApplication()
        // A device creates the content providers that the app's manifest declares when the app starts; Robolectric does not.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        // The app's singletons outlive a test in this JVM: give them this test's application (the resources module's
        // index and files live in its files directory).
        Preferences.instance = null
        Preferences.getInstance(app)
        AppUtils.countries = null
        for (type in listOf(ResourceManager::class.java, ResourceProvider::class.java))
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        File(app.filesDir, "environments.json").writeText(
            """[{"environment":"Local","url":"http://127.0.0.1:${port}/api/","resources":"http://127.0.0.1:${port}/","isDefault":true,"id":1}]"""
        )
        beforeLaunch()
        controller = (if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
            else Robolectric.buildActivity(MainActivity::class.java, intent)).setup()
        return this
    }

    private var port = 0

    /**
     * Calls the shop directly (its state, not the app's) as the user of [token], by default the app's stored one, from
     * [country]; returns the answer's envelope: data, and meta with the status as code.
     */
    fun shop(path: String, body: String? = null, method: String = if (body == null) "GET" else "POST",
             token: String = Preferences.getInstance(RuntimeEnvironment.getApplication()).token, country: String? = null): JsonObject {
        val conn = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        country?.let { conn.setRequestProperty("country", it) }
        token.takeIf { it.isNotEmpty() }?.let { conn.setRequestProperty("x-token", it) }
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
        return Gson().fromJson(stream.reader().readText(), JsonObject::class.java)
    }

    /** Call in [start]'s beforeLaunch: logs [email] in at the shop and stores its answer as the app's login does. */
    fun logIn(email: String = "sara@example.com", password: String = "secret123") {
        val data = shop("user/login", "{\"email\":\"$email\",\"password\":\"$password\"}").getAsJsonObject("data")
        val prefs = Preferences.getInstance(RuntimeEnvironment.getApplication())
        prefs.setToken(data.get("access_token").asString)
        prefs.setUser(Gson().fromJson(data.get("user"), User::class.java))
    }

    /** Call in [start]'s beforeLaunch: stores the country and area the shop finds at a place, as location detection does. */
    fun locate(lat: Double = 29.335, lng: Double = 48.075) {
        val found = Gson().fromJson(shop("area/locate", "{\"lat\":$lat,\"lng\":$lng}").get("data"), LocationDetectionResponse::class.java).map()
        val prefs = Preferences.getInstance(RuntimeEnvironment.getApplication())
        prefs.setCountry(found.country)
        prefs.setArea(found.area)
    }

    /** Starts the backend on the port the app was pointed at. */
    fun startBackendLater() {
        backend.start(port)
    }

    /** The views of [type] on screen, dialogs included. */
    fun <T : View> views(type: Class<T>): List<T> {
        val roots = listOf(activity.window.decorView) +
            ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        val found = mutableListOf<T>()
        fun walk(v: View) {
            if (type.isInstance(v) && v.isShown) found.add(type.cast(v)!!)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        roots.forEach { walk(it) }
        return found
    }

    fun stop() {
        try { controller.pause().stop().destroy() } catch (e: Exception) { }
        if (backend.port() != -1) backend.stop()
        stopKoin()
    }

    /** Runs the main looper (and the clock) until [condition] holds, while network threads work. */
    fun waitUntil(what: String, timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; at ${destination()}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            windowShown()
            Thread.sleep(10)
        }
    }

    /**
     * What a device's window does when it is on screen: it tells its views that they are visible,
     * so that drawables start (Robolectric's window never does it for views attached later).
     */
    private fun windowShown() {
        View::class.java.getDeclaredMethod("dispatchVisibilityAggregated", Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(activity.window.decorView, true)
    }

    /** Lets [ms] of the app's clock pass, e.g. for animations to end. */
    fun settle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The texts on screen, dialogs included. */
    fun texts(): List<String> = views(TextView::class.java).map { it.text.toString() }

    fun waitForText(text: String, timeoutMs: Long = 15000) =
        waitUntil("the text '$text'", timeoutMs) { texts().any { it.contains(text) } }

    /**
     * Opens home's side menu with the toolbar's drawer icon (an icon without text) until it shows [row]. The drawer
     * slides in as frames are drawn (its scroller moves in computeScroll), which Robolectric's window never does: draw
     * the window as a device would.
     */
    fun openMenu(row: String) {
        views(HomeToolbar::class.java).first().leftIcon.performClick()
        val root = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        waitUntil("the menu row '$row'") { root.draw(canvas); texts().any { it.contains(row) } }
    }

    /** Taps the text as a user would: the nearest clickable view that holds it. */
    fun tapText(text: String) {
        var view: View? = views(TextView::class.java).first { it.text.toString().contains(text) }
        while (view != null && !view.isClickable) view = view.parent as? View
        checkNotNull(view) { "nothing clickable holds '$text'" }.performClick()
        settle(100)
    }

    /** Taps the nearest clickable holder of the text that is exactly [text] (tapText takes the first that contains it), inside [within] if given. */
    fun tapExactly(text: String, within: View? = null) {
        var view: View? = views(TextView::class.java).first {
            it.text.toString() == text && (within == null || generateSequence(it as View) { v -> v.parent as? View }.contains(within))
        }
        while (view != null && !view.isClickable) view = view.parent as? View
        checkNotNull(view) { "nothing clickable holds '$text'" }.performClick()
        settle(100)
    }

    val navController: NavController?
        get() = activity.supportFragmentManager.primaryNavigationFragment?.let { (it as NavHostFragment).navController }

    fun destination(): String? = navController?.currentDestination?.let { activity.resources.getResourceEntryName(it.id) }

    fun waitForDestination(id: String, timeoutMs: Long = 15000) = waitUntil("destination $id", timeoutMs) { destination() == id }

    val currentFragment: Fragment?
        get() = activity.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment

    /** Saves what a user sees: every window in the order they were added (dialogs and sheets over the activity), dimmed behind where one asks. */
    fun screenshot(name: String): File {
        val view: View = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }) {
            val params = root.layoutParams as WindowManager.LayoutParams
            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb(params.dimAmount, 0f, 0f, 0f))
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screenshots/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
