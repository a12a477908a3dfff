/*
 * Implements the gift card operations by handing each GiftCardService call, together with the
 * caller's LoadingCallback, to safeApiCall inherited from BaseRepository. The class keeps no
 * mutable fields, so its methods impose no call order of their own. Each method only forwards its
 * arguments to the matching service method.
 */
package com.lanrevan.dabdoob.network.repository.repo.giftcard

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.GiftCardPurchaseBody
import com.lanrevan.dabdoob.network.model.dto.GiftCardItemDTO
import com.lanrevan.dabdoob.network.model.response.ChargeWalletResponse
import com.lanrevan.dabdoob.network.model.response.GiftCardListResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.GiftCardService
import kotlinx.coroutines.CoroutineDispatcher
import app.dispatch.DispatcherProvider

class GiftcardRepositoryImpl(
    private val apiService: GiftCardService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher()
) : BaseRepository(), GiftcardRepository {
    /**
     * getGiftCardList maps to the service method getGiftCard, which takes no parameters.
     */
    override suspend fun getGiftCardList(statusRequest: LoadingCallback): Result<GiftCardListResponse> {
        return safeApiCall(
            loadingCallback = statusRequest,
        ) {
            apiService.getGiftCard()
        }
    }

    /**
     * The id is not checked here, so zero or negative values reach getGiftCardDetail as given.
     */
    override suspend fun getGiftCardDetail(
        statusRequest: LoadingCallback,
        id: Int
    ): Result<GiftCardItemDTO> {
        return safeApiCall(
            loadingCallback = statusRequest,
        ) {
            apiService.getGiftCardDetail(id)
        }
    }

    /**
     * Forwards the purchase body unchanged to giftcardPurchase, and the Result carries a
     * ChargeWalletResponse rather than a gift card DTO.
     */
    override suspend fun getGiftCardPurchase(
        statusRequest: LoadingCallback,
        giftCardPurchaseBody: GiftCardPurchaseBody
    ): Result<ChargeWalletResponse> {
        return safeApiCall(
            loadingCallback = statusRequest,
        ) {
            apiService.giftcardPurchase(giftCardPurchaseBody)
        }
    }

    /**
     * The cursor goes unchanged to getMyGiftCards, and the result reuses GiftCardListResponse, the
     * same type that getGiftCardList returns.
     */
    override suspend fun getMyGiftCards(
        statusRequest: LoadingCallback,
        cursor: String
    ): Result<GiftCardListResponse> {
        return safeApiCall(
            loadingCallback = statusRequest,
        ) {
            apiService.getMyGiftCards(cursor)
        }
    }

}
