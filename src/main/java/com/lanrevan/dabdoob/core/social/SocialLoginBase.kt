/*
 * Holds the login listener for social login adapters, and startLogin stores it for subclass
 * callbacks.
 */
package com.lanrevan.dabdoob.core.social

import login2.LoginCallback

sealed class SocialLoginBase {

    protected var listener: LoginCallback? = null



    abstract class SocialLoginAdapter : SocialLoginBase() {
        open fun startLogin(onLoginListener: LoginCallback) {
            listener = onLoginListener

        }
    }
}
