// Stand-in for the outside live-chat SDK's messaging screen; the SDK is not served by Maven
// Central. show() opens nothing: it logs the request, so the app's launcher runs to its end.
package zendesk.messaging

import android.content.Context
import android.util.Log
import zendesk.chat.ChatConfiguration
import zendesk.chat.ChatEngine

class MessagingActivity private constructor() {

    class Builder {
        private var engines: List<ChatEngine> = emptyList()

        fun withEngines(vararg engines: ChatEngine): Builder = apply { this.engines = engines.toList() }

        fun show(context: Context, vararg configurations: ChatConfiguration) {
            Log.d("MessagingActivity", "show: ${engines.size} engine(s), ${configurations.size} configuration(s)")
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
