/*
 * Wraps the OneSignal push SDK for the app: setting it up, linking the signed-in user, asking for
 * notification permission and turning the push subscription on or off. Every member except
 * isPushOptedIn catches exceptions, prints them and logs, so exceptions from the SDK do not reach
 * callers. The one piece of shared state is callback. promptForPushNotifications stores it, then
 * either calls it at once with true or leaves PushNotificationObserver to call it with the outcome
 * of the system prompt.
 */
package com.lanrevan.dabdoob

import app.analytics.AnalyticsManager
import app.nav.WillDisplayListener
import android.content.Context
import android.os.Build
import android.util.Log
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.onesignal.OneSignal
import com.onesignal.debug.LogLevel
import com.onesignal.notifications.IPermissionObserver
import db.LanguageManager
import kotlinx.coroutines.coroutineScope

object OneSignalHandler {

    /**
     * Holds only the latest function passed to promptForPushNotifications. It is never cleared, so
     * every later permission change the observer reports also reaches it.
     */
    private var callback: ((Boolean) -> Unit)? = null



    /**
     * Since logout catches its own exceptions, the analytics reset still runs when the OneSignal
     * logout fails.
     */
    fun authExit(){
        try {
            Log.d("OneSignalHandler", "------ authExit ")
            logout()
            AnalyticsManager.reset()
        }catch (e: Exception) {
            e.printStackTrace()
            Log.d("OneSignalHandler", "------ authExit exception ---> $Unit" )
        }
    }

    fun initOneSignal(context: Context, appId: String){
        try {
            Log.d("OneSignalHandler", "------ init ")
            OneSignal.initWithContext(context, appId)
            OneSignal.Debug.logLevel = LogLevel.VERBOSE
            OneSignal.Notifications.addPermissionObserver(PushNotificationObserver())
            OneSignal.Notifications.addForegroundLifecycleListener(WillDisplayListener())
            // Manufacturer and model are joined with no separator, so a maker "ABC" and model "X1"
            // give the tag "ABCX1".
            OneSignal.User.addTag("device", Build.MANUFACTURER + Build.MODEL)

            syncLanguage()
        }catch (e: Exception) {
            e.printStackTrace()
            Log.d("OneSignalHandler", "------ init exception ---> $Unit" )
        }
    }


    fun login(){
        try {
            Log.d("OneSignalHandler", "------ login ")
            // Nothing is sent when there is no preferences instance or no stored user. Otherwise
            // the user's id becomes the OneSignal login id, and the email and a name tag are added
            // to that user.
            Preferences.getInstance()?.user?.let {
                OneSignal.login(it.id)
                with(OneSignal.User) {
                    addEmail(it.email)
                    addTag("name", it.name)
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
            Log.d("OneSignalHandler", "------ login exception ---> $Unit" )
        }
    }

    fun logout(){
        try {
            Log.d("OneSignalHandler", "------ logout ")
            OneSignal.logout()
        }catch (e: Exception) {
            e.printStackTrace()
            Log.d("OneSignalHandler", "------ logout exception ---> $Unit" )
        }
    }

    /**
     * Stores callback before anything else so the observer can reach it. Without permission it
     * asks the system using fallback, and the answer arrives later through
     * PushNotificationObserver. When permission is already held, it calls callback with true at
     * once.
     */
    suspend fun promptForPushNotifications(fallback: Boolean, callback: (Boolean) -> Unit): Any? = coroutineScope {
        try {
            Log.d("OneSignalHandler", "------ promptForPushNotifications ")
            this@OneSignalHandler.callback = callback

            with(OneSignal.Notifications) {
                if (!this.permission) {
                    requestPermission(fallback)
                }else{
                    this@OneSignalHandler.callback?.invoke(true)
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
            Log.d("OneSignalHandler", "------ promptForPushNotifications exception ---> $Unit" )
        }
    }

    /**
     * Asks for permission the same way but sets no new callback.
     */
    suspend fun promptNotificationPermission(fallback: Boolean) {
        try {
            Log.d("OneSignalHandler", "------ promptNotificationPermission ")

            with(OneSignal.Notifications) {
                requestPermission(fallback)
            }
        }catch (e: Exception) {
            e.printStackTrace()
            Log.d("OneSignalHandler", "------ promptNotificationPermission exception ---> $Unit" )
        }
    }

    /**
     * Returns false instead of throwing when the SDK call fails.
     */
    fun canRequestPermission():Boolean {
        return try {
            Log.d("OneSignalHandler", "------ canRequestPermission ")
            OneSignal.Notifications.canRequestPermission
        }catch (e: Exception) {
            e.printStackTrace()
            Log.d("OneSignalHandler", "------ canRequestPermission exception ---> $Unit" )
            false
        }
    }

    /**
     * Has no catch, so an exception from the SDK goes to the caller.
     */
    fun isPushOptedIn():Boolean {
        return OneSignal.User.pushSubscription.optedIn
    }

     /**
      * true opts the push subscription out and false opts it back in. The logged values are read
      * before that change.
      */
     fun disablePush(disable:Boolean){
         try {
             Log.d("OneSignalHandler", "------ disablePush ")
             val pushSubscription = OneSignal.User.pushSubscription
             Log.d("OneSignalHandler", "------ disablePush() optedIn = ${pushSubscription.optedIn}")
             Log.d("OneSignalHandler", "------ disablePush() push token = ${pushSubscription.token}")
             Log.d("OneSignalHandler", "------ disablePush() push id = ${pushSubscription.id}")

             if (disable) OneSignal.User.pushSubscription.optOut()
             else OneSignal.User.pushSubscription.optIn()

         }catch (e: Exception) {
             e.printStackTrace()
             Log.d("OneSignalHandler", "------ disablePush exception ---> $Unit" )
         }
    }

    /**
     * Leaves the OneSignal language untouched when the current language has no code.
     */
    fun syncLanguage(){
        try {
            Log.d("OneSignalHandler", "------ setLang ")
            LanguageManager.getCurrentLang().code?.let {
                OneSignal.User.setLanguage(it)
            }
        }catch (e: Exception) {
            e.printStackTrace()
            Log.d("OneSignalHandler", "------ setLang exception ---> $Unit" )
        }
    }


    class PushNotificationObserver: IPermissionObserver {

        init {

            try {
                Log.d("OneSignalHandler", "------ PushNotificationObserver ")
                OneSignal.Notifications.removePermissionObserver(this)
            }catch (e: Exception) {
                e.printStackTrace()
                Log.d("OneSignalHandler", "------ PushNotificationObserver exception ---> $Unit" )
            }
        }
        /**
         * Mirrors the new permission onto the push subscription before telling the stored
         * callback, so the subscription already matches by the time the callback runs.
         */
        override fun onNotificationPermissionChange(permission: Boolean) {
            try {
                Log.d("OneSignalHandler", "------ onNotificationPermissionChange ")

                if (permission) {
                    OneSignal.User.pushSubscription.optIn()
                }else{
                    OneSignal.User.pushSubscription.optOut()
                }

                callback?.invoke(permission)
            }catch (e: Exception) {
                e.printStackTrace()
                Log.d("OneSignalHandler", "------ onNotificationPermissionChange exception ---> $Unit" )
            }
        }
    }


}
