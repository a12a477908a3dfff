/*
 * Base for the app's activities, built on LocalizedActivity. onCreate clears the cached typeface,
 * resets the session, fixes the night mode and points ApiClient at the resources server before the
 * superclass runs. When setupEnvironment is called, it applies the language first and saves a
 * default environment if none is stored. Only after both does it call the subclass's setupContent.
 * Changing the language also sets the window's layout direction and, by default, resets the status
 * bar to the light style.
 */
package com.lanrevan.dabdoob.core.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.LayoutDirection
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.children
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ConfigProvider
import com.lanrevan.dabdoob.core.provider.TypeFaceProvider
import app.common.AppUtils
import db.ApiClient
import db.LanguageManager
import language.LocalizedActivity
import java.util.Locale

abstract class BaseActivity : LocalizedActivity() {

    enum class StatusBarStyle { LIGHT, DARK, TRANSPARENT }

    /**
     * While true, a back press only hides the keyboard and the activity stays open.
     */
    protected var backPressEnabled = false

    override fun setupEnvironment(hasFetched: Boolean) {
        changeLang()

        val preferences = Preferences.getInstance()
        // An id of 0 means no environment is stored yet. The entry flagged as default wins, else
        // the first loaded entry; with an empty list nothing is saved.
        if (preferences != null && preferences.getEnviromentId() == 0) {
            val allEnvironments = AppUtils.loadUrlData(this)
            val selectedEnvironment = allEnvironments.find { it.isDefault } ?: allEnvironments.take(1).firstOrNull()
            if (selectedEnvironment != null) {
                preferences.setEnviromentId(selectedEnvironment)
            }
        }
        // Called last, so subclasses can rely on the language and environment already being set.
        setupContent()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (backPressEnabled) {
            AppUtils.hideKeyboard(this)
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        TypeFaceProvider.instance = null
        AppUtils.resetSession()
        AppCompatDelegate.setDefaultNightMode(1)
        // The resources server of the stored environment, which LocalizedActivity's fetch uses.
        ApiClient.baseUrl = ConfigProvider.getResourcesUrl()
        super.onCreate(savedInstanceState)
        applyOverlayLogo()
    }

    /**
     * Resolves the language to use and applies it to this activity.
     *
     * @param isClearFullScreen Whether to switch the status bar back to the light style.
     */
    fun changeLang(isClearFullScreen: Boolean = true) {
        val systemLang = Locale.getDefault().language

        // Example: with no saved choice and a system language of "fr" that LanguageManager does
        // not list, the first listed language's code is used.
        val preferences = Preferences.getInstance()
        // User-selected language, else the system language if supported, else the first one
        val selectedLang = preferences?.getUserSelectedLang()
            ?: LanguageManager.getLangs().find { it.code == systemLang }?.code
            ?: LanguageManager.getLangs()[0].code

        // Ensure the selected language is applied
        LanguageManager.setCurrentLang(selectedLang)

        // Apply the language and RTL layout
        AppUtils.applyLayoutDirection(this)
        if (isClearFullScreen) {
            applyStatusBarStyle(StatusBarStyle.LIGHT)
        }

        // Reads the language set just above, so this must stay after setCurrentLang.
        window.decorView.layoutDirection = if (LanguageManager.getCurrentLang().rtl) {
            LayoutDirection.RTL
        } else {
            LayoutDirection.LTR
        }


        // Cleared after the switch so a later lookup builds a new instance instead of reusing one
        // made before the language changed.
        TypeFaceProvider.instance = null
    }

    fun refreshLayout() {
        TypeFaceProvider.instance = null
        AppUtils.applyLayoutDirection(this)
    }

    /**
     * Below API level M, LIGHT and DARK keep a transparent color and no flags. The flags replace
     * the whole systemUiVisibility value rather than adding to it.
     */
    fun applyStatusBarStyle(style: StatusBarStyle) {
        var color = Color.TRANSPARENT
        var flags = 0

        when {
            style == StatusBarStyle.TRANSPARENT -> {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }

            style == StatusBarStyle.LIGHT -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = Color.WHITE
                    flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // Dark icons on a light bar
                }
            }

            style == StatusBarStyle.DARK -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = Color.BLACK
                    flags = 0 // Light icons on a dark bar
                }
            }
        }
        window.statusBarColor = color
        window.decorView.systemUiVisibility = flags
    }

    /**
     * Applies the logo to the overlay layout.
     */
    private fun applyOverlayLogo() {
        // Visits only two levels: LinearLayouts directly inside the overlay and their direct
        // ImageView children; deeper views are untouched, and a null overlay does nothing.
        val overlayLayout: RelativeLayout? = overlayView
        if (overlayLayout != null) {
            for (child in overlayLayout.children) {
                if (child is LinearLayout) {
                    for (linearChild in child.children) {
                        if (linearChild is ImageView) {
                            linearChild.setImageResource(R.mipmap.lanrevan_logo_raw)
                        }
                    }
                }
            }
        }
    }

    abstract fun setupContent()

}
