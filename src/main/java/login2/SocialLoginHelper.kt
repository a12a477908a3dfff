/*
 * Wraps Facebook and Google sign-in so that each hands a token to a lambda. Google sign-in takes
 * two steps. First, signInWithGoogle stores the callback in the shared pendingCallback and
 * launches the sign-in screen. The activity must then forward its result to onGoogleSignInResult,
 * which reads the ID token and invokes the stored callback.
 */
package login2

import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.lanrevan.dabdoob.core.social.FacebookLoginService

object SocialLoginHelper {

    /**
     * Holds a single pending Google callback, which each new sign-in overwrites.
     */
    private var pendingCallback: ((String?) -> Unit)? = null
    private val logPrefix = ">>>"

    fun loginWithFacebook(facebookLoginService: FacebookLoginService, facebookCallBack: (String) -> Unit) {
        val callback = FacebookLoginCallback(facebookCallBack)
        facebookLoginService.startLogin(callback)
    }


    fun signInWithGoogle(activity: AppCompatActivity,reqCode:Int, googleAct: ((String?) -> Unit)?) = with(activity) {
        val serverId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(serverId)
            .build()
        val clt = GoogleSignIn.getClient(this, gso)
        // Signing out first clears any cached account, so the account chooser is shown again.
        clt.signOut()
        pendingCallback = googleAct
        startActivityForResult(clt.signInIntent, reqCode)
    }

    /**
     * Only request code 9001 is handled, so reqCode must be 9001 for the stored callback to run.
     */
    fun onGoogleSignInResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == 9001) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                // The ID token may be null, in which case the callback receives null.
                val token = account?.idToken
                pendingCallback?.invoke(token)
            } catch (e: ApiException) {
                Log.d("-------<><><>",e.message?:"")
            }
        }
    }

    private class FacebookLoginCallback(private val callback: (String) -> Unit) : LoginCallback {
        override fun onLoginSuccess(loginInfo: LoginInfo) {

            // A successful login that carries no token does not reach the callback.
            loginInfo.token?.let {
                callback(it)
            }
        }

        /**
         * Errors are only logged and are not passed on to the Facebook callback.
         */
        override fun onLoginError(cause: String?) {
            Log.d("-----<><><><>",cause?:"")
        }
    }
}
