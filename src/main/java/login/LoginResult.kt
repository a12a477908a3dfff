/*
 * Holds the outcome of a Facebook login: the access token, an optional authentication token, and
 * the permissions granted and denied in the latest request.
 */
package login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

data class LoginResult(
    val accessToken: AccessToken,
    val authenticationToken: AuthenticationToken?,
    val recentlyGrantedPermissions: Set<String>,
    val recentlyDeniedPermissions: Set<String>
)
