// Stand-in for the Google Places SDK's client (see api/Places.kt): it answers every fetch with a
// place that has no location.
package com.google.android.libraries.places.api.net

import com.google.android.libraries.places.api.model.Place

class PlacesClient {
    fun fetchPlace(placeId: String, placeFields: List<Place.Field>): FetchPlaceResponse =
        FetchPlaceResponse(Place())
}

class FetchPlaceResponse(val place: Place)
