/*
 * Sets up process-wide state when the application starts. It registers itself as the shared
 * application context, creates the Preferences and CartManager singletons with that context,
 * starts Koin with five modules and gets or creates a named scope. StorageManager is initialised
 * only while a stored preference flag is false. The RxJava error handler is installed twice: a
 * no-op during setup, then one that logs each error's message.
 */
package com.lanrevan.dabdoob.core.application

import android.util.Log
import androidx.multidex.MultiDex
import android.app.Application
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.preferences.StorageManager
import com.lanrevan.dabdoob.di.coreModule
import com.lanrevan.dabdoob.di.networkModule
import com.lanrevan.dabdoob.di.prefModule
import com.lanrevan.dabdoob.di.repositoryModule
import com.lanrevan.dabdoob.di.viewModelModule
import org.koin.core.context.GlobalContext
import io.reactivex.plugins.RxJavaPlugins
import app.format.ApplicationHolder
import cb.AppContext
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.scope.Scope
import org.koin.core.qualifier.named

class App : Application() {

    private var koinScope: Scope? = null

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        ApplicationHolder.application = this
        AppContext.context = this
        Preferences.getInstance(this)
        CartManager.getInstance(this)
        RxJavaPlugins.setErrorHandler({})
        startKoin {
            androidContext(this@App)
            modules(prefModule, viewModelModule, networkModule, repositoryModule, coreModule)
        }
        // Stored in a field so the scope stays referenced; a second call with the same id reuses
        // the existing scope.
        koinScope=GlobalContext.get().getOrCreateScope("baseUrlId",named("baseURL"))
        val preferences = Preferences.getInstance()
        // Skipped entirely when Preferences returns null.
        if (preferences != null && !preferences.getPrefsBoolean(Preferences.IS_LOGIN_USER_CHECK_IN_NEW_VER)) {
            StorageManager.init(this@App)
        }
        // Replaces the earlier no-op handler; errors with a null message are dropped without
        // logging.
        RxJavaPlugins.setErrorHandler({ e: Throwable ->
            val message = e.message
            if (message != null) {
                    Log.d("---", message)
            }
        })
    }
}
