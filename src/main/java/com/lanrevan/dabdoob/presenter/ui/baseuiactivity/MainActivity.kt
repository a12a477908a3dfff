package com.lanrevan.dabdoob.presenter.ui.baseuiactivity

import android.content.Intent
import com.lanrevan.dabdoob.OneSignalHandler
import com.lanrevan.dabdoob.core.base.BaseActivity
import com.lanrevan.dabdoob.core.provider.EncryptedConfigProvider
import login2.SocialLoginHelper
import navigation.NavHostContainer
import org.koin.android.ext.android.get

/**
 * The app's one activity: it starts push for the chosen environment, hosts the navigation graph
 * and hands it the links it is opened with.
 */
class MainActivity : BaseActivity() {

    private var navHostContainer: NavHostContainer? = null

    override fun setupContent() {
        get<EncryptedConfigProvider>().oneSignalAppId?.let { OneSignalHandler.initOneSignal(applicationContext, it) }
        val container = NavHostContainer(this)
        navHostContainer = container
        setContentView(container)
        // The content comes after onStart, so the host's transaction runs here as onStart would run
        // it: a link's navigation on the first pre-draw then finds the NavController.
        supportFragmentManager.executePendingTransactions()
        container.handleIntent(intent, true)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        navHostContainer?.handleIntent(intent, false)
    }

    /** The Google sign-in screen answers here; its token goes on to the login form's callback. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SocialLoginHelper.onGoogleSignInResult(requestCode, resultCode, data)
    }

    /** Applies the language that the user has just chosen. */
    fun updateLanguage() {
        changeLang()
    }

    /** Lets back leave the screen again. */
    fun setBackPressEnabled() {
        backPressEnabled = false
    }

    /** The host shows no bottom navigation of its own, so there is nothing to show or hide. */
    fun setBottomNavigationVisible(visible: Boolean) {
    }
}
