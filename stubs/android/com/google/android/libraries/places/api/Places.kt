// Stand-in for the Google Places SDK (com.google.android.libraries.places), which no registry this
// project reaches serves. It keeps the initialised flag and hands out a client that finds no
// place, so the map screen's place filter keeps nothing.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    private var initialized = false

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        initialized = true
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun deinitialize() {
        initialized = false
    }

    @JvmStatic
    fun createClient(context: Context): PlacesClient = PlacesClient()
}
