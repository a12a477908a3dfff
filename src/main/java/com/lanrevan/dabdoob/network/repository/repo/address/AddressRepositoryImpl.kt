/*
 * Fulfils AddressRepository by forwarding each call to the matching AddressService method inside
 * BaseRepository's safeApiCall. Every method has the same shape: the caller's optional callback
 * goes to safeApiCall unchanged, and the service call runs inside the lambda. Any wrapping into
 * Result is therefore done by that shared helper, not here. The only state is the injected service
 * and a dispatcher fixed at construction.
 */
package com.lanrevan.dabdoob.network.repository.repo.address

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.AdAddressByPhoneBody
import com.lanrevan.dabdoob.network.model.body.DynamicAddressBody
import com.lanrevan.dabdoob.network.model.dto.address_fields.AddressFieldsResponse
import com.lanrevan.dabdoob.network.model.response.AddressListDynamicResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.AddressService
import kotlinx.coroutines.CoroutineDispatcher
import app.dispatch.DispatcherProvider

/**
 * The service is passed in, so a fake AddressService can be supplied. When no dispatcher is given,
 * it defaults to DispatcherProvider.defaultDispatcher().
 */
class AddressRepositoryImpl(
    private val apiService: AddressService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher()
) : BaseRepository(), AddressRepository {

    override suspend fun getAddressFields(statusRequest: LoadingCallback?): Result<AddressFieldsResponse> {
        return safeApiCall(statusRequest) {
            apiService.getAddressFields()
        }
    }

    override suspend fun getAddressDynamicList(statusRequest: LoadingCallback?): Result<AddressListDynamicResponse> {
        return safeApiCall(statusRequest) {
            apiService.getDynamicAddressList()
        }
    }

    override suspend fun addAddressByPhone(statusRequest: LoadingCallback?, body: AdAddressByPhoneBody): Result<AddressFieldsResponse> {
        return safeApiCall(statusRequest) {
            apiService.addAddressByPhone(body)
        }
    }

    override suspend fun addDynamicAddress(statusRequest: LoadingCallback?, body: DynamicAddressBody): Result<AddressFieldsResponse> {
        return safeApiCall(statusRequest) {
            apiService.addDynamicAddress(body)
        }
    }

    override suspend fun editDynamicAddress(statusRequest: LoadingCallback?, id: Int, body: DynamicAddressBody): Result<AddressFieldsResponse> {
        return safeApiCall(statusRequest) {
            // The id and body go to the service in that order. The repository does not check
            // either one, so an id that matches no address is left to the service and safeApiCall
            // to report.
            apiService.editDynamicAddress(id, body)
        }
    }

    override suspend fun deleteAddress(statusRequest: LoadingCallback?, addressId: Int): Result<Any> {
        return safeApiCall(statusRequest) {
            apiService.deleteAddress(addressId)
        }
    }
}
