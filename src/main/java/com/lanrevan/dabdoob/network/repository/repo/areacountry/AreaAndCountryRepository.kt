/*
 * Declares suspend lookups for areas, boundaries, countries, geolocation, place coordinates and
 * place search. Every call takes a LoadingCallback and returns its response inside the project's
 * Result type, so callers get success and failure through one return value.
 */
package com.lanrevan.dabdoob.network.repository.repo.areacountry

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.GeoLocationBody
import com.lanrevan.dabdoob.network.model.body.PlaceIdBody
import com.lanrevan.dabdoob.network.model.body.SearchPlaceBody
import com.lanrevan.dabdoob.network.model.response.AreaResponse
import com.lanrevan.dabdoob.network.model.response.BoundaryResponse
import com.lanrevan.dabdoob.network.model.response.CountryListResponse
import com.lanrevan.dabdoob.network.model.response.GeoLocationResponse
import com.lanrevan.dabdoob.network.model.response.placeCoordinate.PlaceCoordinateResponse
import com.lanrevan.dabdoob.network.model.response.predictions.PredictionListResponse

/**
 * Every method is suspend, so callers must run it from a coroutine, and each one takes the
 * LoadingCallback as its first argument.
 */
interface AreaAndCountryRepository {
    /**
     * getArea and getBoundary take the same integer id and differ only in the response type they
     * return.
     */
    suspend fun getArea(statusRequest: LoadingCallback, id: Int): Result<AreaResponse>
    suspend fun getBoundary(statusRequest: LoadingCallback, id: Int): Result<BoundaryResponse>
    suspend fun getCountries(statusRequest: LoadingCallback): Result<CountryListResponse>
    /**
     * The last three lookups take a request body object instead of a bare id.
     */
    suspend fun getGeoLocation(
        statusRequest: LoadingCallback,
        requestBodyDTO: GeoLocationBody
    ): Result<GeoLocationResponse>

    suspend fun getPlaceCoordinates(
        statusRequest: LoadingCallback,
        placeIdBody: PlaceIdBody
    ): Result<PlaceCoordinateResponse>

    suspend fun searchPlace(
        statusRequest: LoadingCallback,
        searchPlaceBody: SearchPlaceBody
    ): Result<PredictionListResponse>
}
