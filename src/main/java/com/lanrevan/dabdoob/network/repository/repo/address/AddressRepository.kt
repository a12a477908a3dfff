/*
 * Declares the address operations available against the backend: fetching the field layout,
 * fetching the saved-address list, adding an address by phone or from dynamic fields, editing one
 * by id, and deleting one by id. Each one is a suspend function that takes an optional callback
 * and returns a Result wrapper, so callers must run inside a coroutine.
 */
package com.lanrevan.dabdoob.network.repository.repo.address

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.AdAddressByPhoneBody
import com.lanrevan.dabdoob.network.model.body.DynamicAddressBody
import com.lanrevan.dabdoob.network.model.dto.address_fields.AddressFieldsResponse
import com.lanrevan.dabdoob.network.model.response.AddressListDynamicResponse
import com.lanrevan.dabdoob.network.repository.repo.BaseRepo

interface AddressRepository : BaseRepo {

    suspend fun getAddressFields(statusRequest: LoadingCallback?): Result<AddressFieldsResponse>
    suspend fun getAddressDynamicList(statusRequest: LoadingCallback?): Result<AddressListDynamicResponse>
    /**
     * Both add paths and the edit path return the same AddressFieldsResponse type as the
     * field-layout fetch, not the address-list type.
     */
    suspend fun addAddressByPhone(statusRequest: LoadingCallback?, body: AdAddressByPhoneBody): Result<AddressFieldsResponse>
    suspend fun addDynamicAddress(statusRequest: LoadingCallback?, body: DynamicAddressBody): Result<AddressFieldsResponse>
    suspend fun editDynamicAddress(statusRequest: LoadingCallback?, id: Int, body: DynamicAddressBody): Result<AddressFieldsResponse>
    /**
     * Only delete returns Result<Any>, so callers get no typed payload from it.
     */
    suspend fun deleteAddress(statusRequest: LoadingCallback?, addressId: Int): Result<Any>
}
