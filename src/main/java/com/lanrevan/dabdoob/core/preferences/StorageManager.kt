/*
 * A lazily created singleton over the "ht-sp" SharedPreferences that reads and writes strings and
 * supplies a generated device id. init must run first. Until then sharedPreferences is null, so
 * reads return null and saveString does nothing.
 */
package com.lanrevan.dabdoob.core.preferences

import android.content.Context
import android.content.SharedPreferences
import com.lanrevan.dabdoob.core.application.App
import java.util.Random

class StorageManager private constructor() {

    companion object {

        // keys
        private const val DEVICE_ID_KEY = "device_id_key"
        const val AUTH_RESPONSE = "auth_response"

        private var sharedPreferences: SharedPreferences? = null

        private var storageManager: StorageManager? = null
        /**
         * Creates the manager on first access with no locking, so concurrent first calls could
         * each build one.
         */
        val instance: StorageManager?
            get() {
                if (storageManager == null) {
                    storageManager = StorageManager()
                }
                return storageManager
            }


        fun init(theApp: App) {
            sharedPreferences = theApp.getSharedPreferences(
                "ht-sp",
                Context.MODE_PRIVATE
            )
        }
    }

    private fun getString(key: String, defaultString: String?): String? {
        return sharedPreferences?.getString(key, defaultString)
    }

    private fun saveString(key: String, value: String) {
        sharedPreferences?.edit()?.apply {
            putString(key, value)
        }?.apply()
    }

    /**
     * The first read builds 32 characters drawn from the 36-character alphabet and stores them;
     * later reads return the stored value. Before init nothing is stored, so every read yields a
     * new id.
     */
    val deviceId: String
        get() {
            var get = getString(DEVICE_ID_KEY)
            if (get != null) {
                return get
            }
            val random = Random()
            val keyBounder = "abcdefghijklmnopqrstuvwxyz1234567890"
            val deviceIDBuilder = StringBuilder()
            for (i in 0..31) {
                deviceIDBuilder.append(keyBounder[random.nextInt(keyBounder.length)])
            }

            get = deviceIDBuilder.toString()

            saveString(DEVICE_ID_KEY, get)
            return get
        }

    /**
     * Public form of the lookup, returning null when the key is absent.
     */
    fun getString(key: String): String? {
        return getString(key, null)
    }


}
