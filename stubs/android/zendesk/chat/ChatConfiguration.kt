// Stand-in for the outside live-chat SDK's chat configuration; the SDK is not served by Maven
// Central. The builder only keeps the settings that the app passes.
package zendesk.chat

class ChatConfiguration private constructor(
    val agentAvailabilityEnabled: Boolean,
    val preChatFormEnabled: Boolean,
    val emailFieldStatus: PreChatFormFieldStatus,
    val phoneFieldStatus: PreChatFormFieldStatus,
    val nameFieldStatus: PreChatFormFieldStatus,
    val departmentFieldStatus: PreChatFormFieldStatus
) {

    class Builder {
        private var agentAvailabilityEnabled = true
        private var preChatFormEnabled = true
        private var emailFieldStatus = PreChatFormFieldStatus.OPTIONAL
        private var phoneFieldStatus = PreChatFormFieldStatus.OPTIONAL
        private var nameFieldStatus = PreChatFormFieldStatus.OPTIONAL
        private var departmentFieldStatus = PreChatFormFieldStatus.OPTIONAL

        fun withAgentAvailabilityEnabled(enabled: Boolean): Builder = apply { agentAvailabilityEnabled = enabled }

        fun withPreChatFormEnabled(enabled: Boolean): Builder = apply { preChatFormEnabled = enabled }

        fun withEmailFieldStatus(status: PreChatFormFieldStatus): Builder = apply { emailFieldStatus = status }

        fun withPhoneFieldStatus(status: PreChatFormFieldStatus): Builder = apply { phoneFieldStatus = status }

        fun withNameFieldStatus(status: PreChatFormFieldStatus): Builder = apply { nameFieldStatus = status }

        fun withDepartmentFieldStatus(status: PreChatFormFieldStatus): Builder = apply { departmentFieldStatus = status }

        fun build(): ChatConfiguration = ChatConfiguration(
            agentAvailabilityEnabled,
            preChatFormEnabled,
            emailFieldStatus,
            phoneFieldStatus,
            nameFieldStatus,
            departmentFieldStatus
        )
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
