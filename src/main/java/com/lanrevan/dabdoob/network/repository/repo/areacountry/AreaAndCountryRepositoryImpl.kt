/*
 * Implements the area and country repository by forwarding each call to AreaAndCountryService
 * inside BaseRepository's safeApiCall, along with the caller's LoadingCallback. The service call
 * is passed as a lambda, so safeApiCall controls when it runs and builds the Result that is
 * returned. The repository keeps no state beyond its constructor values.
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
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.AreaAndCountryService
import kotlinx.coroutines.CoroutineDispatcher
import app.dispatch.DispatcherProvider

/**
 * The service is supplied through the constructor, so another implementation can be passed in.
 * defaultDispatcher is public and falls back to DispatcherProvider.defaultDispatcher() when no
 * dispatcher is given.
 */
class AreaAndCountryRepositoryImpl(
    private val apiService: AreaAndCountryService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher(),
) : BaseRepository(), AreaAndCountryRepository {
    /**
     * Each override has the same shape. The lambda captures the id or body unchanged and calls the
     * matching service method, so any mapping to Result happens in safeApiCall rather than here.
     */
    override suspend fun getArea(statusRequest: LoadingCallback, id: Int): Result<AreaResponse> =
            safeApiCall(statusRequest) { apiService.getArea(id) }

    override suspend fun getBoundary(statusRequest: LoadingCallback, id: Int): Result<BoundaryResponse> =
        safeApiCall(statusRequest) { apiService.getBoundary(id) }
    override suspend fun getCountries(statusRequest: LoadingCallback): Result<CountryListResponse> =
            safeApiCall(statusRequest) { apiService.getCountries() }

    /**
     * The same GeoLocationBody instance the caller passed is handed straight to the service,
     * without checks.
     */
    override suspend fun getGeoLocation(
        statusRequest: LoadingCallback,
        requestBodyDTO: GeoLocationBody
    ): Result<GeoLocationResponse> =
            safeApiCall(statusRequest) { apiService.getGeoLocation(requestBodyDTO) }

    override suspend fun getPlaceCoordinates(
        statusRequest: LoadingCallback,
        placeIdBody: PlaceIdBody
    ): Result<PlaceCoordinateResponse> =
            safeApiCall(statusRequest) { apiService.getPlaceCoordinates(placeIdBody) }

    /**
     * This is the last of six forwarding methods. A new endpoint needs declarations in the
     * interface and the service, plus a safeApiCall wrapper here in the same shape.
     */
    override suspend fun searchPlace(
        statusRequest: LoadingCallback,
        searchPlaceBody: SearchPlaceBody
    ): Result<PredictionListResponse> =
            safeApiCall(statusRequest) { apiService.searchPlace(searchPlaceBody) }
}
