/*
 * Retrofit endpoints for gift cards: the general list, one card's detail by Int id, the user's own
 * cards paged by a cursor path segment, and purchase.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.GiftCardPurchaseBody
import com.lanrevan.dabdoob.network.model.dto.GiftCardItemDTO
import com.lanrevan.dabdoob.network.model.response.ChargeWalletResponse
import com.lanrevan.dabdoob.network.model.response.GiftCardListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface GiftCardService {
    @GET("giftcard")
    suspend fun getGiftCard(): Response<Result<GiftCardListResponse>>

    @GET("giftcard/{giftcardId}")
    suspend fun getGiftCardDetail(
        @Path("giftcardId") giftcardId: Int
    ): Response<Result<GiftCardItemDTO>>

    /**
     * getGiftCard and getMyGiftCards both decode into GiftCardListResponse. Only getMyGiftCards is
     * paged, through the cursor segment.
     */
    @GET("giftcard/mine/{cursor}")
    suspend fun getMyGiftCards(
        @Path("cursor") cursor: String
    ): Response<Result<GiftCardListResponse>>

    /**
     * Purchase decodes into the same ChargeWalletResponse type as WalletService.chargeWallet.
     */
    @POST("giftcard/purchase")
    suspend fun giftcardPurchase(
        @Body
        giftCardPurchaseBody: GiftCardPurchaseBody
    ): Response<Result<ChargeWalletResponse>>
}
