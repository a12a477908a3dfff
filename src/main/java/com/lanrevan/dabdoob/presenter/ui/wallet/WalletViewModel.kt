/*
 * Holds wallet screen state: each public method launches a coroutine in viewModelScope, calls
 * WalletRepository with this view model as the first argument, and posts the outcome to one of
 * four SingleLiveEvent streams. Charging, fetching and redeeming switch to `dispatcher` first,
 * while history loading stays on the scope's own dispatcher. A null repository result posts
 * nothing.
 */
package com.lanrevan.dabdoob.presenter.ui.wallet

import androidx.lifecycle.viewModelScope

import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.ChargeWallet
import com.lanrevan.dabdoob.core.entity.wallet.Wallet
import com.lanrevan.dabdoob.core.entity.wallet.WalletHistory
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.ChargeWalletBody
import com.lanrevan.dabdoob.network.model.body.RedeemWalletBody
import com.lanrevan.dabdoob.network.model.response.RedeemResponse
import com.lanrevan.dabdoob.network.repository.repo.wallet.WalletRepository

import app.common.LoadingViewModel

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletViewModel(private val walletRepository: WalletRepository) : LoadingViewModel() {

    val wallet = SingleLiveEvent<Wallet>()
    val redeemResult = SingleLiveEvent<Result<RedeemResponse>>()
    val chargeResult = SingleLiveEvent<ChargeWallet?>()
    val walletHistory = SingleLiveEvent<WalletHistory>()

    fun chargeWallet(chargeWalletBody: ChargeWalletBody) =
        viewModelScope.launch {
            withContext(dispatcher) {
                val result = walletRepository.chargeWallet(this@WalletViewModel, chargeWalletBody)
                // A non-null result whose data is null still posts null, so observers of
                // chargeResult must accept null.
                result?.let { chargeResult.postValue(it.data?.map()) }
            }
        }


    fun fetchWallet() = viewModelScope.launch {
        withContext(dispatcher) {
            val result = walletRepository.getWallet(this@WalletViewModel)
            result?.let { wallet.postValue(it.data?.map()) }
        }
    }


    fun loadWalletHistory(cursor: String) {
        viewModelScope.launch {
            val result = walletRepository.getWalletHistory(this@WalletViewModel, cursor)
            result?.let {
                // Unlike the other methods, null data or a null mapping posts no event here.
                it.data?.map()?.let { history ->
                    walletHistory.postValue(
                        history
                    )
                }
            }


        }

    }

    fun redeemGift(redeemWalletBody: RedeemWalletBody) = viewModelScope.launch {
        withContext(dispatcher) {
            val result = walletRepository.redeemWallet(this@WalletViewModel, redeemWalletBody)
            // The whole Result is posted unmapped, leaving observers to read its data.
            result?.let { redeemResult.postValue(it) }
        }


    }


}
