package db

/**
 * The app languages (English and Arabic; no server response lists languages) and the current
 * one. Lookups of strings, sizes and colours return the caller's default: the server-driven
 * values of the LanrevanUtils CMS are not loaded by anything in the app.
 */
object LanguageManager {

    data class Lang(val code: String, val identifier: String, val name: String, val rtl: Boolean)

    private val langs = listOf(
        Lang("en", "en", "English", false),
        Lang("ar", "ar", "العربية", true)
    )

    private var current: Lang = langs[0]

    @JvmStatic
    fun getInstance(): LanguageManager = this

    fun getLangs(): List<Lang> = langs

    fun getCurrentLang(): Lang = current

    fun getCurrentLangIdent(): String = current.identifier

    /** Selects the language with this code or identifier; an unknown one changes nothing. */
    fun setCurrentLang(codeOrIdentifier: String?) {
        langs.find { it.code == codeOrIdentifier || it.identifier == codeOrIdentifier }?.let { current = it }
    }

    fun getLang(): String = current.identifier

    fun isArabic(): Boolean = current.code == "ar"

    val isRtl: Boolean
        get() = current.rtl

    fun isOverrideEnabled(): Boolean = false

    fun getOverrideFlags(): Int = 0

    fun getString(key: String, default: String): String = default

    fun getValue(key: String, default: String): String? = default

    @JvmStatic
    fun getInt(key: String, default: Int): Int? = default

    @JvmStatic
    fun getFloat(key: String, default: Float): Float = default

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = default

    @JvmStatic
    fun getColor(key: String, default: Int): Int = default
}
