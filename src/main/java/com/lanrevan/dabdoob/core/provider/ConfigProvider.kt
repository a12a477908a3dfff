package com.lanrevan.dabdoob.core.provider

import app.common.AppUtils
import app.format.ApplicationHolder
import com.lanrevan.dabdoob.core.entity.UrlData
import com.lanrevan.dabdoob.core.preferences.Preferences
import db.LanguageManager

/**
 * The base URL of the stored environment, and app-wide values that the server configuration may
 * override (the country's own static pages come first where the callers have them).
 */
object ConfigProvider {

    /**
     * The url of the environment stored in Preferences, else the default one, else the first
     * one of the environments file.
     */
    fun getBaseUrl(): String = environment().url

    /** The resources server's url of the same environment, "" when it names none. */
    fun getResourcesUrl(): String = environment().resources.orEmpty()

    private fun environment(): UrlData {
        val environments = AppUtils.loadUrlData(ApplicationHolder.application!!)
        val id = Preferences.getInstance()?.getEnviromentId()
        return environments.find { it.id == id }
            ?: environments.find { it.isDefault }
            ?: environments.firstOrNull()
            ?: error("No environment in ${ExtraProvider.getUrlDataRelease(ApplicationHolder.application!!)}")
    }

    /** Maximum length of a gift's custom text. */
    val customTextLen: Int
        get() = LanguageManager.getInt("custom_text_length", 50) ?: 50

    val refundLink: String
        get() = LanguageManager.getString("refund_url", "")

    val termUrl: String
        get() = LanguageManager.getString("terms_url", "")

    val privacyUrl: String
        get() = LanguageManager.getString("privacy_url", "")

    val lanrevanUrl: String
        get() = LanguageManager.getString("lanrevan_url", "")
}
