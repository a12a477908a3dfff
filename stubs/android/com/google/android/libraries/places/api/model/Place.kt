// Stand-in for the Google Places SDK's Place model (see api/Places.kt): only the location field.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val latLng: LatLng? = null) {
    enum class Field {
        LAT_LNG
    }
}
