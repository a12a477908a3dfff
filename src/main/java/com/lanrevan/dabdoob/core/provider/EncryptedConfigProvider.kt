/*
 * Every getter calls AppUtils.loadUrlData on each access, finds the entry whose id equals the
 * environment id in Preferences, and reads its Android keys; no match or a missing key gives null.
 */
package com.lanrevan.dabdoob.core.provider

import android.content.Context
import app.common.AppUtils
import com.lanrevan.dabdoob.core.entity.AndroidExternalKeys
import com.lanrevan.dabdoob.core.preferences.Preferences

/** The outside services' keys of the chosen environment, as the environments file gives them. */
class EncryptedConfigProvider(private val context: Context, private val preferences: Preferences) {

    /**
     * Only an exact id match counts; unlike ConfigProvider, no default or first environment is
     * tried.
     */
    private val keys: AndroidExternalKeys?
        get() = AppUtils.loadUrlData(context).find { it.id == preferences.getEnviromentId() }?.keys?.android

    val oneSignalAppId: String?
        get() = keys?.oneSignalKey

    val zendeskAppId: String?
        get() = keys?.zendeskAppId

    val zendeskAccountKey: String?
        get() = keys?.zendeskAccountKey

    fun getAdjustOrderCompletedToken(): String? = keys?.adjustEventTokens?.orderCompleted
}
