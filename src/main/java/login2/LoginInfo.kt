/*
 * Login result in which each credential is optional and defaults to null.
 */
package login2

data class LoginInfo(
    val token: String? = null,
    val email: String? = null,
    val password: String? = null
)
