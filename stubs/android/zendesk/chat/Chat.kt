// Stand-in for the outside live-chat SDK's entry point; the SDK is not served by Maven Central.
// Only the member that the app calls is here: init keeps the keys it is given.
package zendesk.chat

import android.content.Context

enum class Chat {
    INSTANCE;

    var accountKey: String? = null
        private set
    var appId: String? = null
        private set

    fun init(context: Context, accountKey: String, appId: String) {
        this.accountKey = accountKey
        this.appId = appId
    }
}
