// Stand-in for the outside live-chat SDK's chat engine; the SDK is not served by Maven Central.
// It is only a marker that the messaging screen builder takes.
package zendesk.chat

class ChatEngine private constructor() {

    companion object {
        @JvmStatic
        fun engine(): ChatEngine = ChatEngine()
    }
}
