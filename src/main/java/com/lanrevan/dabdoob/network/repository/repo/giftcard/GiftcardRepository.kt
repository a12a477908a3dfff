/*
 * Declares gift card operations that all suspend, take a LoadingCallback first and return a
 * Result, so callers get list, detail and purchase responses through one wrapper type. The
 * purchase call returns ChargeWalletResponse rather than a gift card type.
 */
package com.lanrevan.dabdoob.network.repository.repo.giftcard

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.GiftCardPurchaseBody
import com.lanrevan.dabdoob.network.model.dto.GiftCardItemDTO
import com.lanrevan.dabdoob.network.model.response.ChargeWalletResponse
import com.lanrevan.dabdoob.network.model.response.GiftCardListResponse

interface GiftcardRepository {
    suspend fun getGiftCardList(statusRequest: LoadingCallback): Result<GiftCardListResponse>
    suspend fun getGiftCardDetail(statusRequest: LoadingCallback, id: Int): Result<GiftCardItemDTO>
    suspend fun getGiftCardPurchase(statusRequest: LoadingCallback, giftCardPurchaseBody: GiftCardPurchaseBody): Result<ChargeWalletResponse>
    /**
     * The cursor is a non-nullable String, so callers must always pass a value.
     */
    suspend fun getMyGiftCards(statusRequest: LoadingCallback, cursor: String): Result<GiftCardListResponse>
}
