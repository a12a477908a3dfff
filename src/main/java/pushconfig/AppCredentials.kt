/*
 * Holds three optional string values, each null when the caller omits it.
 */
package pushconfig

class AppCredentials(
    val projectId: String? = null,
    val appId: String? = null,
    val apiKey: String? = null
)
