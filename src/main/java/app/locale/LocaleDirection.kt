/*
 * Reports right-to-left from the current language, and falls back to left-to-right when there is
 * none.
 */
package app.locale

import db.LanguageManager

class LocaleDirection: LocalizationManager {
    override fun isRtl(): Boolean {
        val currentLanguage = LanguageManager.getCurrentLang() ?: return false
        return currentLanguage.rtl
    }
}
