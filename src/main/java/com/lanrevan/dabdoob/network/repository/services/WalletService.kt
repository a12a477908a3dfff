/*
 * Retrofit endpoints for the wallet: the balance, a transaction history paged by a cursor segment,
 * a charge with a ChargeWalletBody and a redeem with a RedeemWalletBody.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.ChargeWalletBody
import com.lanrevan.dabdoob.network.model.body.RedeemWalletBody
import com.lanrevan.dabdoob.network.model.response.ChargeWalletResponse
import com.lanrevan.dabdoob.network.model.response.RedeemResponse
import com.lanrevan.dabdoob.network.model.response.WalletHistoryResponse
import com.lanrevan.dabdoob.network.model.response.wallet.WalletResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface WalletService {
    @GET("wallet")
    suspend fun getWallet(): Response<Result<WalletResponse>>

    /**
     * The cursor string is URL-encoded into the single path segment after wallet/history.
     */
    @GET("wallet/history/{cursor}")
    suspend fun walletHistory(
        @Path("cursor") cursor: String
    ): Response<Result<WalletHistoryResponse>>

    /**
     * The charge decodes into the same ChargeWalletResponse type as
     * GiftCardService.giftcardPurchase.
     */
    @POST("wallet/charge")
    suspend fun chargeWallet(
        @Body
        chargeWalletBody: ChargeWalletBody
    ): Response<Result<ChargeWalletResponse>>

    @POST("wallet/redeem")
    suspend fun redeemWallet(
        @Body
        redeemWalletBody: RedeemWalletBody
    ): Response<Result<RedeemResponse>>

}
