/*
 * Drives a Facebook login through the Facebook SDK's LoginManager and reports the result to the
 * listener held by the base adapter. A host is bound first: bindActivity clears earlier state,
 * stores the activity and registers the shared callback, and bindFragment ends up binding the
 * fragment's activity. startLogin then stores the listener, forces web-only login, signs out any
 * current session and requests public profile and email read permissions. release drops the bound
 * host and button.
 */
package com.lanrevan.dabdoob.core.social

import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginBehavior
import com.facebook.login.widget.LoginButton
import login2.LoginCallback
import login2.LoginInfo
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookLoginService : SocialLoginBase.SocialLoginAdapter() {


    private var activity: FragmentActivity? = null
    private var fragment: Fragment? = null


    private var loginButton: LoginButton? = null


    /**
     * Created on first use, and the same instance is passed to callback registration and to the
     * login calls.
     */
    private val callbackManager: Lazy<CallbackManager> = lazy { CallbackManager.Factory.create() }

    private val callback = object :
        FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            // On success, only the access token string reaches the listener, wrapped in LoginInfo.
            listener?.onLoginSuccess(LoginInfo(result.accessToken.token))
        }

        // A cancelled login is not reported to the listener.
        override fun onCancel() {

        }

        override fun onError(error: FacebookException) {
            listener?.onLoginError(error.message)
        }
    }

    override fun startLogin(onLoginListener: LoginCallback) {
        // The listener is stored first because the callback reads it when the login finishes.
        super.startLogin(onLoginListener)
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY)
        // LoginManager.getInstance().logOut() runs only when AccessToken.getCurrentAccessToken() is non-null, and before any login call.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut()
        }
        activity?.let {
            LoginManager.getInstance()
                .logInWithReadPermissions(it, callbackManager.value, listOf("public_profile", "email"))
        }
        fragment?.let {
            LoginManager.getInstance()
                .logInWithReadPermissions(it, callbackManager.value, listOf("public_profile", "email"))
        }

    }

    fun launchLogin(result: ActivityResult?) {
        // Needs a bound activity, since activity!! throws when none is set; bindActivity calls
        // this only after it assigns the field.
        loginButton = LoginButton(activity!!.applicationContext!!).apply {
            setPermissions("email", "public_profile")
            loginBehavior = LoginBehavior.WEB_ONLY

        }
        LoginManager.getInstance().registerCallback(callbackManager.value, callback)
    }

    fun bindFragment(fragment: Fragment) {
        release()
        this.fragment = fragment
        // bindActivity releases again, so only the host activity stays bound
        bindActivity(fragment.requireActivity())


    }

    fun bindActivity(activity: FragmentActivity) {
        release()
        this.activity = activity
        launchLogin(null)

    }

    fun release() {
        // Clearing every field here lets both bind methods start from an empty state.
        loginButton?.unregisterCallback(callbackManager.value)
        loginButton = null
        fragment = null
        activity = null
    }


}
