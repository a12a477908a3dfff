/*
 * Retrofit contract for location data: the country list, the areas of a country, an area's
 * boundary, a lookup from a coordinate to an area, and place autocomplete and place detail through
 * the backend's general/maps routes. Every call is a suspend function yielding
 * Response<Result<T>>. An HTTP error arrives as a non-successful Response, while a transport
 * failure is thrown.
 */
package com.lanrevan.dabdoob.network.repository.services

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
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AreaAndCountryService {
    @GET("country")
    suspend fun getCountries(): Response<Result<CountryListResponse>>

    /**
     * The Int fills the countryId segment, so 5 requests area/5.
     */
    @GET("area/{countryId}")
    suspend fun getArea(@Path("countryId") id: Int): Response<Result<AreaResponse>>

    /**
     * Posts to the same area/locate path as LocationDetectionService.getUserCountry, but with a
     * different body type and response type.
     */
    @POST("area/locate")
    suspend fun getGeoLocation(
        @Body latLngDTO: GeoLocationBody
    ): Response<Result<GeoLocationResponse>>

    @POST("general/maps/place/autocomplete")
    suspend fun searchPlace(
        @Body searchPlaceBody: SearchPlaceBody
    ): Response<Result<PredictionListResponse>>

    /**
     * Place detail takes a PlaceIdBody, while autocomplete takes a SearchPlaceBody.
     */
    @POST("general/maps/place/detail")
    suspend fun getPlaceCoordinates(
        @Body placeIdBody: PlaceIdBody
    ): Response<Result<PlaceCoordinateResponse>>

    @GET("area/{areaId}/boundary")
    suspend fun getBoundary(@Path("areaId") id: Int): Response<Result<BoundaryResponse>>
}
