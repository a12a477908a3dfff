package app.locale

/** Tells the layout direction of the current language. */
interface LocalizationManager {
    fun isRtl(): Boolean
}
