/*
 * Contract through which a login service reports either the user's LoginInfo or the cause of a
 * failure.
 */
package login2

interface LoginCallback {
    fun onLoginSuccess(loginInfo: LoginInfo)
    fun onLoginError(cause: String?)
}
