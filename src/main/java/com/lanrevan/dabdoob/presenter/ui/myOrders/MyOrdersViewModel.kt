/*
 * Loads orders through OrderRepository for the UI: tabs, active orders, and pages of orders for a
 * status and cursor. Each fetch launches a coroutine in viewModelScope, passes this view model to
 * the repository, and posts the result to its LiveData.
 */
package com.lanrevan.dabdoob.presenter.ui.myOrders

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.OrderList
import com.lanrevan.dabdoob.core.entity.Tabs
import com.lanrevan.dabdoob.network.model.response.ActiveOrderResponse
import com.lanrevan.dabdoob.network.repository.repo.order.OrderRepository
import java.util.UUID
import kotlinx.coroutines.launch

class MyOrdersViewModel(
    private val orderRepository: OrderRepository,
) : LoadingViewModel() {

    val orderList = SingleLiveEvent<OrderList>()
    val tabs = SingleLiveEvent<Tabs>()
    val activeOrders = MutableLiveData<ActiveOrderResponse>()

    // Identifier of the most recent order list request
    var uuid = ""
        private set

    fun fetchActiveOrders() {
        viewModelScope.launch {
            orderRepository.getActiveOrders(this@MyOrdersViewModel)?.data?.let {
                activeOrders.postValue(it)
            }
        }
    }

    /**
     * Stores the uuid before launching, so the property already names this request when an earlier
     * call's response arrives.
     */
    fun fetchOrders(status: String, cursor: String, uuid: String = UUID.randomUUID().toString()) {
        this.uuid = uuid
        viewModelScope.launch {
            orderRepository.orderList(this@MyOrdersViewModel, status, cursor)
                ?.data?.map()?.let {
                    // Tags the page with its request's uuid; after calls A then B, uuid is B,
                    // while a late A page still carries A.
                    it.uuid = uuid
                    orderList.postValue(it)
                }
        }
    }

    fun fetchTabs() {
        viewModelScope.launch {
            // Posts whenever the result is non-null, so observers can receive null when its data
            // is null.
            orderRepository.getTabs(this@MyOrdersViewModel)?.let { result ->
                tabs.postValue(result.data?.map())
            }
        }
    }
}
