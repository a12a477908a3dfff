/*
 * Declares the suspending contract for notify-me product lists, per-SKU status, adding and
 * removing SKUs, and offers with a seen marker. Every method takes a LoadingCallback and returns a
 * model Result.
 */
package com.lanrevan.dabdoob.network.repository.repo.notify

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.NotificationSeen
import com.lanrevan.dabdoob.network.model.response.Empty
import com.lanrevan.dabdoob.network.model.response.NotifyProductListResponse
import com.lanrevan.dabdoob.network.model.response.OfferListResponse
import com.lanrevan.dabdoob.network.model.response.StatusNotifyMeResponse

interface NotifyRepository {
    /**
     * The cursor is a String here and, unlike in getOffers, comes before the callback.
     */
    suspend fun getNotifies(cursor: String, statusRequest: LoadingCallback): Result<NotifyProductListResponse>

    /**
     * getStatus takes the SKU id as a String, while addSku and removeSku take an Int, so callers
     * must convert between them.
     */
    suspend fun getStatus(skuId: String, statusRequest: LoadingCallback): Result<StatusNotifyMeResponse>

    suspend fun addSku(skuId: Int, statusRequest: LoadingCallback): Result<Any>

    /**
     * Removing needs an areaId as well as the SKU id, which adding does not.
     */
    suspend fun removeSku(
        skuId: Int,
        areaId: Int,
        statusRequest: LoadingCallback
    ): Result<Any>

    /**
     * The parameter order is the reverse of getNotifies, so positional calls must follow each
     * signature.
     */
    suspend fun getOffers(statusRequest: LoadingCallback,cursor: String): Result<OfferListResponse>
    /**
     * The seen ids travel wrapped in one NotificationSeen body, and the reply is typed Empty.
     */
    suspend fun setOffersSeen(
        notificationIds: NotificationSeen,
        statusRequest: LoadingCallback
    ): Result<Empty>
}
