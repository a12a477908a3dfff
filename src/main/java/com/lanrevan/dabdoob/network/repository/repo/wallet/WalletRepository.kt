/*
 * Declares the suspending wallet operations: reading the wallet, reading its history, charging and
 * redeeming. Each takes a LoadingCallback and returns a Result of its own response type.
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

interface WalletRepository {
    suspend fun getWallet(statusRequest: LoadingCallback): Result<WalletResponse>
    /**
     * The cursor is a non-null String, so a caller requesting history must always supply one.
     */
    suspend fun getWalletHistory(
        statusRequest: LoadingCallback,
        cursor: String,
    ): Result<WalletHistoryResponse>

    /**
     * Charge and redeem take their requests as whole body objects rather than separate fields.
     */
    suspend fun chargeWallet(statusRequest: LoadingCallback, chargeWalletBody: ChargeWalletBody): Result<ChargeWalletResponse>
    suspend fun redeemWallet(statusRequest: LoadingCallback, redeemWalletBody: RedeemWalletBody): Result<RedeemResponse>


}
