/*
 * Retrofit endpoints for SKU notification requests and offer notifications. SKU requests are
 * added, checked and removed with GETs that carry their ids in the path. The notification list and
 * the offer list are paged by a cursor segment, and offers are marked seen with a POST.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.NotificationSeen
import com.lanrevan.dabdoob.network.model.response.Empty
import com.lanrevan.dabdoob.network.model.response.NotifyProductListResponse
import com.lanrevan.dabdoob.network.model.response.OfferListResponse
import com.lanrevan.dabdoob.network.model.response.StatusNotifyMeResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface NotifyService {
    @GET("notify/{cursor}")
    suspend fun  getList(@Path("cursor") cursor: String):Response<Result< NotifyProductListResponse>>

    /**
     * Removal needs both the SKU id and the area id in the path, while addSku takes only the SKU
     * id.
     */
    @GET("notify/remove/sku/{skuId}/area/{areaId}")
    suspend fun  removeSku(@Path("skuId") skuId: Int, @Path("areaId") areaId: Int):Response<Result<Any>>

    @GET("notify/add/sku/{skuId}")
    suspend fun   addSku(@Path("skuId") skuId: Int):Response<Result<Any>>

    /**
     * The SKU id is a String here, unlike the Int used by addSku and removeSku.
     */
    @GET("notify/status/sku/{skuId}")
    suspend fun   status(@Path("skuId") skuId: String):Response<Result<StatusNotifyMeResponse>>

    @GET("notify/offer/list/{cursor}")
    suspend fun   getOffer(@Path("cursor") cursor: String): Response<Result<OfferListResponse>>

    @POST("notify/offer/seen")
    suspend fun   seen(@Body seen: NotificationSeen): Response<Result<Empty>>
}
