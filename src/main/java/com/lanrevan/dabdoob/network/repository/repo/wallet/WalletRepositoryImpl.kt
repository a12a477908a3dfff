/*
 * Fulfils WalletRepository by passing each call's request to WalletService inside safeApiCall from
 * BaseRepository, together with the caller's LoadingCallback. Arguments and bodies reach the
 * service unchanged, and the class holds no state beyond the service and a dispatcher.
 */
package com.lanrevan.dabdoob.network.repository.repo.wallet

import app.common.LoadingCallback
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.ChargeWalletBody
import com.lanrevan.dabdoob.network.model.body.RedeemWalletBody
import com.lanrevan.dabdoob.network.model.response.ChargeWalletResponse
import com.lanrevan.dabdoob.network.model.response.RedeemResponse
import com.lanrevan.dabdoob.network.model.response.WalletHistoryResponse
import com.lanrevan.dabdoob.network.model.response.wallet.WalletResponse
import com.lanrevan.dabdoob.network.repository.BaseRepository
import com.lanrevan.dabdoob.network.repository.services.WalletService
import kotlinx.coroutines.CoroutineDispatcher
import app.dispatch.DispatcherProvider

/**
 * The service is supplied by the creator, while the dispatcher defaults to
 * DispatcherProvider.defaultDispatcher() unless another is passed.
 */
class WalletRepositoryImpl(
    private val apiService: WalletService,
    val defaultDispatcher: CoroutineDispatcher = DispatcherProvider.defaultDispatcher(),
) : BaseRepository(), WalletRepository {

    override suspend fun getWallet(statusRequest: LoadingCallback): Result<WalletResponse> =
        safeApiCall(statusRequest) {
            // Only the service call sits in the block, and whatever safeApiCall returns is handed
            // back directly as this method's Result.
            apiService.getWallet()
        }


    override suspend fun getWalletHistory(
        statusRequest: LoadingCallback,
        cursor: String,
    ): Result<WalletHistoryResponse> =
        safeApiCall(statusRequest) {
            // The repository's cursor goes to walletHistory, whose name differs from the
            // repository method.
            apiService.walletHistory(cursor)
        }

    override suspend fun chargeWallet(
        statusRequest: LoadingCallback,
        chargeWalletBody: ChargeWalletBody,
    ): Result<ChargeWalletResponse> = safeApiCall(statusRequest) {
        apiService.chargeWallet(chargeWalletBody)
    }

    override suspend fun redeemWallet(
        statusRequest: LoadingCallback,
        redeemWalletBody: RedeemWalletBody,
    ): Result<RedeemResponse> = safeApiCall(statusRequest) {
        apiService.redeemWallet(redeemWalletBody)
    }


}
