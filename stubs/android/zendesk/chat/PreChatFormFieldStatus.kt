// Stand-in for the outside live-chat SDK's pre-chat form field status; the SDK is not served by
// Maven Central. Only the values that the app uses are here.
package zendesk.chat

enum class PreChatFormFieldStatus {
    REQUIRED,
    OPTIONAL
}
