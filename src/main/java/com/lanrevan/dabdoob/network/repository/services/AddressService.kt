/*
 * Declares the Retrofit endpoints for a user's dynamic addresses: the field layout, the list,
 * create, edit, delete and create by phone. Each suspend call returns the raw Retrofit Response
 * around the Result envelope, so callers check both the HTTP status and the envelope.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.AdAddressByPhoneBody
import com.lanrevan.dabdoob.network.model.body.DynamicAddressBody
import com.lanrevan.dabdoob.network.model.dto.address_fields.AddressFieldsResponse
import com.lanrevan.dabdoob.network.model.response.AddressListDynamicResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AddressService {
    @GET("user/dynamicaddress/fields")
    suspend fun getAddressFields(): Response<Result<AddressFieldsResponse>>

    @POST("user/dynamicaddress/new")
    suspend fun addDynamicAddress(@Body addAddressDTO: DynamicAddressBody): Response<Result<AddressFieldsResponse>>

    @GET("user/dynamicaddress")
    suspend fun getDynamicAddressList(): Response<Result<AddressListDynamicResponse>>

    /**
     * Removal is a GET on an id-scoped path. The Int id fills the segment, so 42 gives
     * user/dynamicaddress/42/remove.
     */
    @GET("user/dynamicaddress/{addressId}/remove")
    suspend fun deleteAddress(@Path("addressId") addressId: Int): Response<Result<Any>>

    /**
     * Edit reuses the creation body type and carries the target id in the path, not in the body.
     */
    @POST("user/dynamicaddress/{id}")
    suspend fun editDynamicAddress(
        @Path("id") id: Int,
        @Body addAddressDTO: DynamicAddressBody
    ): Response<Result<AddressFieldsResponse>>

    @POST("user/dynamicaddress/new/by-phone")
    suspend fun addAddressByPhone(@Body addAddressDTO: AdAddressByPhoneBody): Response<Result<AddressFieldsResponse>>
}
