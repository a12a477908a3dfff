/*
 * Home-screen view model that fetches sync data, the home page, the user, logout, countries,
 * product summary, areas and boundaries, and hands the results to observers. Each method launches
 * in viewModelScope, switches to the inherited dispatcher and passes this view model as the
 * repository's extra argument. It then maps the response data and posts it. A null response or
 * null mapped value posts nothing, except in loadHomePage and loadUser, which post null when data
 * is missing.
 */
package com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.Boundary
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.HomePage
import com.lanrevan.dabdoob.core.entity.Summery
import com.lanrevan.dabdoob.core.entity.Sync
import com.lanrevan.dabdoob.core.entity.User
import com.lanrevan.dabdoob.network.model.response.DeviceAuthResponse
import com.lanrevan.dabdoob.network.repository.repo.areacountry.AreaAndCountryRepository
import com.lanrevan.dabdoob.network.repository.repo.core.CoreRepository
import com.lanrevan.dabdoob.network.repository.repo.home.HomeRepository
import com.lanrevan.dabdoob.network.repository.repo.product.ProductRepository
import com.lanrevan.dabdoob.network.repository.repo.user.UserRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel constructor(
    private val homeRepository: HomeRepository,
    private val coreRepository: CoreRepository,
    val userRepository: UserRepository,
    val areaAndCountryRepository: AreaAndCountryRepository,
    val productRepository: ProductRepository
) : LoadingViewModel() {


    val syncEvent = SingleLiveEvent<Sync>()
    val homePage = MutableLiveData<HomePage>()
    val deviceAuthResponse = MutableLiveData<DeviceAuthResponse>()
    val userEvent = SingleLiveEvent<User>()
    val countriesEvent = SingleLiveEvent<List<Country>>()
    val boundaryEvent = SingleLiveEvent<Boundary>()
    /**
     * Holds the chosen sub-area together with the country and summery that were given to
     * resolveArea.
     */
    val areasEvent = SingleLiveEvent<Triple<AreasItem, Country?, Summery>>()
    val summeryEvent = SingleLiveEvent<Summery>()


    fun sync() = viewModelScope.launch {
        withContext(dispatcher) {
            // postValue rather than setValue is needed because this runs on the dispatcher thread,
            // not the main thread.
            coreRepository.getSync(this@HomeViewModel)?.data?.let {
                it.map()?.let { s -> syncEvent.postValue(s) }
            }
        }
    }

    fun loadHomePage() = viewModelScope.launch {
        withContext(dispatcher) {
            homeRepository.getHomePage(this@HomeViewModel)?.let {
                // If data is null the null result is still posted, so homePage observers must
                // handle null.
                homePage.postValue(it.data?.map())
            }
        }
    }

    fun logout() = viewModelScope.launch {
        withContext(dispatcher) {
            userRepository.logout(this@HomeViewModel)?.data?.let {
                // The response is posted as received, with no map() step.
                deviceAuthResponse.postValue(it)
            }
        }
    }


    fun loadUser() = viewModelScope.launch {
        withContext(dispatcher) {
            userRepository.getUser(this@HomeViewModel)?.let {
                userEvent.postValue(it.data?.map())
            }
        }
    }

    fun loadSummery(countryCode2: String, productId: String) = viewModelScope.launch {
        withContext(dispatcher) {
            // countryCode2 and productId are passed to the repository unchanged.
            productRepository.summary(countryCode2, productId, this@HomeViewModel)?.data?.let {
                it.map()?.let { d -> summeryEvent.postValue(d) }
            }
        }
    }

    fun loadCountries() = viewModelScope.launch {
        withContext(dispatcher) {
            areaAndCountryRepository.getCountries( this@HomeViewModel)?.data?.let { r ->
                r.map()?.items?.let { c ->
                        countriesEvent.postValue(c)
                }
            }
        }
    }

    fun resolveArea(country: Country, summery: Summery, areaId: Int) = viewModelScope.launch {
        withContext(dispatcher) {
            areaAndCountryRepository.getArea(this@HomeViewModel, country.id.toInt())?.data?.map()?.let { areas ->
                var selected : AreasItem? = null
                // Stops at the first group that holds a sub-area (or the requested one when areaId is set)
                for (r in areas.items) {
                    // With groups A[], B[5,7] and C[9]: areaId 0 skips A and picks 5 from B;
                    // areaId 9 finds nothing in B, keeps scanning and picks 9 from C; areaId 42
                    // posts nothing. Once selected is non-null, later groups are skipped, so at
                    // most one event is posted.
                    if (selected == null && !r.items.isNullOrEmpty()) {
                        selected = when(areaId) {
                            0 ->  r.items.first()
                            else -> r.items.find { i -> i.id == areaId }
                        }
                        // The Triple carries the selected sub-area.
                        if(selected != null) areasEvent.postValue(Triple(selected, country, summery))
                    }
                }
            }
        }
    }

    fun getAreaForBoundary(areaId: Int) = viewModelScope.launch {
        withContext(dispatcher) {
             // The areaId is passed straight to getBoundary, and only a non-null mapped boundary
             // is posted.
             areaAndCountryRepository.getBoundary(this@HomeViewModel, areaId)?.data?.let {
                 it.map()?.let { data -> boundaryEvent.postValue(data) }
            }
        }
    }
}
