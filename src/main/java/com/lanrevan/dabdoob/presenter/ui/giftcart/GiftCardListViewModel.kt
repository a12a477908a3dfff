/*
 * Fetches gift card lists, details and purchases, and wallet redemptions, through two
 * repositories, and publishes each result as a one-shot event for the UI. Each public method
 * launches a coroutine in viewModelScope and passes this ViewModel as the first argument to the
 * repository call. A null response or null mapped data posts nothing. The list loaders stamp a
 * uuid on both the ViewModel and the posted list, so observers can match a list to the request
 * that produced it.
 */
package com.lanrevan.dabdoob.presenter.ui.giftcart

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.ChargeWallet
import com.lanrevan.dabdoob.core.entity.GiftCardItem
import com.lanrevan.dabdoob.core.entity.GiftCardList
import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.GiftCardPurchaseBody
import com.lanrevan.dabdoob.network.model.body.RedeemWalletBody
import com.lanrevan.dabdoob.network.model.response.RedeemResponse
import com.lanrevan.dabdoob.network.repository.repo.giftcard.GiftcardRepository
import com.lanrevan.dabdoob.network.repository.repo.wallet.WalletRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class GiftCardListViewModel(
    private val giftcardRepository: GiftcardRepository,
    private val walletRepository: WalletRepository
) : LoadingViewModel() {
    /**
     * Holds the uuid of the latest list request. It is set before the coroutine starts, so an
     * earlier request can still post a list tagged with an older uuid.
     */
    var uuid: String = ""
        private set

    val giftCardListEvent: SingleLiveEvent<GiftCardList> = SingleLiveEvent()
    val giftCardItemEvent: SingleLiveEvent<GiftCardItem> = SingleLiveEvent()
     val chargeWalletEvent: SingleLiveEvent<ChargeWallet> = SingleLiveEvent()
     /**
      * Carries the repository Result unmapped, unlike the other events.
      */
     val redeemResultEvent = SingleLiveEvent<Result<RedeemResponse>>()

    fun loadGiftCardDetail(id: Int) {
        viewModelScope.launch {
            val responseUseCase = giftcardRepository.getGiftCardDetail(this@GiftCardListViewModel, id)
            responseUseCase?.let {
                it.data?.map()?.let {
                    giftCardItemEvent.postValue(it)
                }

            }
        }
    }

     /**
      * With no argument, every call gets a fresh random uuid, so two plain refreshes post lists
      * with different tags.
      */
     fun refreshGiftCards(uuid: String = UUID.randomUUID().toString()) {
        this.uuid = uuid
        viewModelScope.launch {
            val responseUseCase = giftcardRepository.getGiftCardList(this@GiftCardListViewModel)
            responseUseCase?.let {
                val data = it.data?.map()
                // Inside apply, this.uuid is the list's field and uuid is the captured parameter,
                // not the ViewModel field that a newer call may have changed.
                data?.apply { this.uuid = uuid }?.let {
                    giftCardListEvent.postValue(it)
                }
            }
        }
    }

     /**
      * Posts to the same event as refreshGiftCards, so observers can tell the two apart only by
      * uuid.
      */
     fun loadGiftCards(cursor: String, uuid: String = UUID.randomUUID().toString()) {
        this.uuid = uuid
        viewModelScope.launch {
            val responseUseCase = giftcardRepository.getMyGiftCards(this@GiftCardListViewModel,cursor)
            responseUseCase?.let {
                val data = it.data?.map()
                data?.apply { this.uuid = uuid }?.let {
                    giftCardListEvent.postValue(it)
                }
            }
        }
    }

     fun purchaseGiftCard(body: GiftCardPurchaseBody) {
        viewModelScope.launch {
            val responseUseCase = giftcardRepository.getGiftCardPurchase(this@GiftCardListViewModel,body)
            responseUseCase?.let {
                val data = it.data?.map()

                data?.let { chargeWallet ->
                    chargeWalletEvent.postValue(chargeWallet)
                }
            }
        }
    }

     /**
      * Returns the launched Job so callers can cancel or await it.
      */
     fun redeemGift(body: RedeemWalletBody) = viewModelScope.launch {
        // Only this call switches to the base class's dispatcher. postValue lets it post from off
        // the main thread.
        withContext(dispatcher) {
            val response = walletRepository.redeemWallet(this@GiftCardListViewModel,body)
            response?.let {
                redeemResultEvent.postValue(it)
                Log.d("Ok","---->2")

            }
        }
    }

}
