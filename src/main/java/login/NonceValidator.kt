package login

object NonceValidator {
    /**
     * JvmStatic lets Java callers skip the INSTANCE reference.
     */
    @JvmStatic
    fun isValidNonce(nonce: String?): Boolean {
        // Empty nonce string is not valid
        if (nonce.isNullOrEmpty()) {
            return false
        }

        // Nonce string should not contain space
        return nonce.indexOf(
            ' ',
            startIndex = 0,
            ignoreCase = false) < 0
    }
}
