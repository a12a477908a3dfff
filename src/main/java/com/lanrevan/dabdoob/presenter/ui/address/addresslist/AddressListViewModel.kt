/*
 * Backs the address list screen. It runs address, cart-check and country requests on a background
 * dispatcher and posts the mapped results to one-shot live events that the UI observes. Each
 * public method launches a coroutine in viewModelScope, switches to dispatcher, calls one
 * repository and posts only when the response is non-null. Delete, list and country calls pass the
 * view model itself as the loading callback. Adding by phone uses the caller's callback, and the
 * cart check uses a callback that ignores every event.
 */
package com.lanrevan.dabdoob.presenter.ui.address.addresslist

import androidx.lifecycle.viewModelScope
import app.common.LoadingCallback
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Cart
import com.lanrevan.dabdoob.core.entity.CountryList
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.entity.address_fields.AddressListDynamic
import com.lanrevan.dabdoob.network.model.body.AdAddressByPhoneBody
import com.lanrevan.dabdoob.network.model.body.checkcard.CheckCartBody
import com.lanrevan.dabdoob.network.repository.repo.address.AddressRepository
import com.lanrevan.dabdoob.network.repository.repo.areacountry.AreaAndCountryRepository
import com.lanrevan.dabdoob.network.repository.repo.checkout.CheckoutRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddressListViewModel(
    private val addressRepository: AddressRepository,
    private val checkoutRepository: CheckoutRepository,
    private val areaAndCountryRepository: AreaAndCountryRepository,
) : LoadingViewModel() {

    /**
     * Each event carries one request's result, and values are posted with postValue because they
     * are produced on the dispatcher rather than the main thread.
     */
    val dynamicAddresses = SingleLiveEvent<AddressListDynamic>()
    val addressLiveData = SingleLiveEvent<AddressFields>()
    val cartLiveData = SingleLiveEvent<Cart>()
    val deleteResult = SingleLiveEvent<Any>()
    val countryLiveData = SingleLiveEvent<CountryList>()



    var addressFields:ArrayList<AddressFields>? = null


    fun addAddressByPhone(statusRequest: LoadingCallback, name:String, phone:String) {
        viewModelScope.launch {
            withContext(dispatcher) {
                val response = addressRepository.addAddressByPhone(
                    statusRequest, AdAddressByPhoneBody(
                        name,
                        phone,
                    )
                )
                if (response != null) {
                    val data = response.data
                    // A response without data still posts, so observers can receive a null
                    // address.
                    addressLiveData.postValue(data?.map())
                }
            }
        }
    }

    fun checkCartForProblem(checkCartBody: CheckCartBody) {
        viewModelScope.launch {
            withContext(dispatcher) {

                // The callback ignores loading and error events.
                object : LoadingCallback {
                    override fun onError(exception: Exception) {

                    }

                    override fun showLoading() {
                    }

                    override fun onSuccess() {

                    }

                }.apply {
                    // Nothing is posted when the result or its data is null, and errors reach only
                    // the empty callback above.
                    checkoutRepository.checkCart(this, checkCartBody)?.let { result ->
                        result.data?.let {
                            cartLiveData.postValue(it.map())
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the launched Job so callers can cancel or join it. The response data is posted
     * unmapped, as whatever type the repository returns.
     */
    fun deleteAddress(id : Int) = viewModelScope.launch {
        withContext(dispatcher) {
            val response = addressRepository.deleteAddress(this@AddressListViewModel, id)
            if (response != null) {
                deleteResult.postValue(response.data)
            }
        }
    }


    fun getAddresses() = viewModelScope.launch {
        withContext(dispatcher) {
            val response = addressRepository.getAddressDynamicList(this@AddressListViewModel)
            if (response != null) {
                val data = response.data
                // Posts only when mapping yields a value, unlike getCountry, which posts even a
                // null.
                data?.map()?.let {
                    dynamicAddresses.postValue(it)
                }
            }
        }
    }

    fun getCountry() {
        viewModelScope.launch {
            withContext(dispatcher) {
                val response = areaAndCountryRepository.getCountries(this@AddressListViewModel)
                if (response != null) {
                    val data = response.data
                    // A response with null data posts null to country observers.
                    countryLiveData.postValue(data?.map())
                }
            }
        }
    }

}
