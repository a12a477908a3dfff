/*
 * Backs a screen for choosing an address location: it loads countries, areas, area boundaries,
 * place predictions, place coordinates, reverse geo-location results, address fields and user data
 * through three repositories, and posts each result to a SingleLiveEvent for the UI to observe.
 * Each public method starts a coroutine in viewModelScope, and most switch to the inherited
 * dispatcher before calling a repository. The public mutable fields hold screen state that the UI
 * reads and writes; of these, only location is set here. Place searches share one searchJob, so a
 * newer search cancels an older pending one.
 */
package com.lanrevan.dabdoob.presenter.ui.address.chooselocation

import androidx.lifecycle.viewModelScope

import app.common.LoadingCallback
import app.common.LoadingViewModel

import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Areas
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.Auth
import com.lanrevan.dabdoob.core.entity.Boundary
import com.lanrevan.dabdoob.core.entity.CountryList
import com.lanrevan.dabdoob.core.entity.Location
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.DynamicAddressBody
import com.lanrevan.dabdoob.network.model.body.GeoLocationBody
import com.lanrevan.dabdoob.network.model.body.PlaceIdBody
import com.lanrevan.dabdoob.network.model.body.SearchPlaceBody
import com.lanrevan.dabdoob.network.model.dto.LatLngDTO
import com.lanrevan.dabdoob.network.model.dto.LegacyDTO
import com.lanrevan.dabdoob.network.model.dto.address_fields.AddressFieldsResponse
import com.lanrevan.dabdoob.network.model.response.GeoLocationResponse
import com.lanrevan.dabdoob.network.repository.repo.address.AddressRepository
import com.lanrevan.dabdoob.network.repository.repo.areacountry.AreaAndCountryRepository
import com.lanrevan.dabdoob.network.repository.repo.user.UserRepository

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChooseLocationViewModel(
    remoteRepository: AddressRepository,
    areaRepository: AreaAndCountryRepository,
    userRepository: UserRepository
) : LoadingViewModel() {

    private val addressRepository = remoteRepository
    private val areaAndCountryRepository = areaRepository
    private val userRepository = userRepository

    var location: Location? = null
    var hasLocation = false
    var editMode = false
    var locateActive = false
    var selectedAreaItem: AreasItem? = null
    var lastAreaItem: AreasItem? = null
    var latLng: LatLngDTO? = null

    /**
     * Not assigned in this class, so reading it before the UI sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var addressItem: AddressFields
    var geoLocationResult = SingleLiveEvent<Result<GeoLocationResponse>>()
    val addressFieldsResult = SingleLiveEvent<Result<AddressFieldsResponse>>()
    val addressFieldsEvent = SingleLiveEvent<AddressFields>()
    val countryListEvent = SingleLiveEvent<CountryList>()
    val boundaryEvent = SingleLiveEvent<Boundary>()
    val authEvent = SingleLiveEvent<Auth>()
    val predictionsEvent = SingleLiveEvent<List<Triple<String, String, String>>>()
    val locationEvent = SingleLiveEvent<Location>()
    val areasEvent = SingleLiveEvent<Areas>()

    var selectedIndex: Int = 0

    /**
     * The initial Job is not tied to viewModelScope; the first searchPlace call just cancels and
     * replaces it.
     */
    private var searchJob: CompletableJob = Job()

    fun fetchPlaceCoordinates(placeId: String) {
        viewModelScope.launch {
            val res = areaAndCountryRepository.getPlaceCoordinates(this@ChooseLocationViewModel,
                PlaceIdBody(placeId))
            // Plain let rather than ?.let, so null is posted whenever the response, its data or
            // its location is missing; observers must handle a null Location.
            res?.data?.location?.map().let {
                locationEvent.postValue(it)
            }
        }
    }

    fun loadUserData(legacyDto: LegacyDTO) {
        viewModelScope.launch {
            withContext(dispatcher) {
                // The callbacks are left empty, so this request shows no loading state and reports
                // no errors through the view model.
                userRepository.getUserData(object : LoadingCallback {
                    override fun showLoading() {

                    }

                    override fun onSuccess() {

                    }

                    override fun onError(exception: Exception) {

                    }
                }, legacyDto)?.let {
                    // Nothing is posted when the repository returns null, but null is posted when
                    // it returns a result without data.
                    authEvent.postValue(it.data?.map())
                }
            }
        }
    }

    fun requestAreaLocate(latLngDTO: GeoLocationBody) {
        viewModelScope.launch {
            withContext(dispatcher) {
                areaAndCountryRepository.getGeoLocation(this@ChooseLocationViewModel, latLngDTO)?.let {
                    // Location is set from the request coordinates before the result is posted, so
                    // an observer of geoLocationResult can read it.
                    location = Location(latLngDTO.lat, latLngDTO.lng)
                    geoLocationResult.postValue(it)
                }
            }
        }
    }

    fun searchPlace(searchPlaceBody: SearchPlaceBody) {
        // Cancel the pending search and start a fresh job for this one
        searchJob.cancel()
        // A child of the viewModelScope job, so clearing the view model also cancels a pending
        // search, while cancelling searchJob leaves the scope running.
        searchJob = Job(viewModelScope.coroutineContext[Job])
        viewModelScope.launch(searchJob) {
            // Debounce typing before querying predictions
            delay(500)
            // Short queries such as "ca" post an empty list, which clears the predictions without
            // a network call.
            if (searchPlaceBody.search.length < 3) predictionsEvent.postValue(emptyList())
            else {
                areaAndCountryRepository.searchPlace(
                    this@ChooseLocationViewModel, searchPlaceBody
                )?.data?.items?.map {
                    Triple(it.structuredFormatting.mainText, it.structuredFormatting.secondaryText, it.placeId)
                }.let {
                    predictionsEvent.postValue(it)
                }
            }
        }
    }

    fun addAddress(addAddressDTO: DynamicAddressBody) {
        viewModelScope.launch {
            withContext(dispatcher) {
                addressRepository.addDynamicAddress(this@ChooseLocationViewModel, addAddressDTO)?.let {
                    // Add and edit post to the same addressFieldsResult, so its observer cannot
                    // tell which call produced a result.
                    addressFieldsResult.postValue(it)
                }
            }
        }
    }

    fun editAddress(addressId: Int, addAddressDTO: DynamicAddressBody) {
        viewModelScope.launch {
            withContext(dispatcher) {
                addressRepository.editDynamicAddress(this@ChooseLocationViewModel,
                    addressId, addAddressDTO)?.let {
                    addressFieldsResult.postValue(it)
                }
            }
        }
    }

    fun loadAddressFields() {
        viewModelScope.launch {
            withContext(dispatcher) {
                addressRepository.getAddressFields(this@ChooseLocationViewModel)?.let {
                    addressFieldsEvent.postValue(
                        it.data?.map()
                    )
                }
            }
        }
    }


    /**
     * Unlike the other loaders, this returns the launched Job, so a caller can cancel it; areas
     * are posted only when the mapped data is not null.
     */
    fun loadAreas(countryId: Int) = viewModelScope.launch {
        withContext(dispatcher) {
            areaAndCountryRepository.getArea(this@ChooseLocationViewModel, countryId)?.let {
                it.data?.map()?.let { areas ->
                    areasEvent.postValue(areas)
                }
            }
        }
    }

    fun loadBoundary(areaId: Int) {
        viewModelScope.launch {
            withContext(dispatcher) {
                areaAndCountryRepository.getBoundary(this@ChooseLocationViewModel, areaId)?.let {
                    // Null is posted when the response has no data, so boundary observers receive
                    // null on that path.
                    boundaryEvent.postValue(it.data?.map())
                }
            }
        }
    }

    fun loadCountries() {
        viewModelScope.launch {
            withContext(dispatcher) {
                areaAndCountryRepository.getCountries(this@ChooseLocationViewModel)?.let {
                    // As with boundaries, a response without data posts a null CountryList.
                    countryListEvent.postValue(it.data?.map())
                }
            }
        }
    }
}
