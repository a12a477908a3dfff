/*
 * Loads order details, payment types, repayment checkout and areas, each in its own coroutine on
 * viewModelScope, and posts the mapped results to LiveData. The order requests pass this view
 * model as the loading callback, so their progress and errors reach the shared loading state. The
 * area request uses a callback that ignores all states. A null repository response posts nothing.
 * A response with null data posts null to the order, payment and checkout LiveData.
 */
package com.lanrevan.dabdoob.presenter.ui.order.orderDetails

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.entity.Areas
import com.lanrevan.dabdoob.core.entity.Checkout
import com.lanrevan.dabdoob.core.entity.PaymentMethod
import com.lanrevan.dabdoob.core.entity.orderdetail.OrderDetail
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.network.model.body.RePaymentBody
import com.lanrevan.dabdoob.network.model.response.AreaResponse
import com.lanrevan.dabdoob.network.model.response.CheckoutResponse
import com.lanrevan.dabdoob.network.model.response.OrderDetailResponse
import com.lanrevan.dabdoob.network.model.response.PaymentMethodResponse
import com.lanrevan.dabdoob.network.repository.repo.areacountry.AreaAndCountryRepository
import com.lanrevan.dabdoob.network.repository.repo.order.OrderRepository
import kotlinx.coroutines.launch

class OrderDetailViewModel(
    private val orderRepository: OrderRepository,
    val countryAreaRepository: AreaAndCountryRepository
) : LoadingViewModel() {
    val orderDetail = MutableLiveData<OrderDetail>()
    private val paymentMethod = MutableLiveData<PaymentMethod>()
    val checkout = MutableLiveData<Checkout>()

    val areas = MutableLiveData<Areas>()

    /**
     * The area list is fetched for the country stored in Preferences, or 0 if none is stored; id
     * only selects the area to store.
     */
    fun getArea(id: String) {
        viewModelScope.launch {
            val areaResponse = countryAreaRepository.getArea(EmptyAreaCallback(), id = Preferences.getInstance()?.country?.id?.toInt() ?: 0)
            areaResponse?.let {
                val areaAndCountry = (it.data as AreaResponse?)?.map()
                areas.postValue(areaAndCountry!!)

                // Each group is searched for an item whose id, as a string, equals id. A match
                // gets the group's name as parentName and is saved as the current area. If several
                // groups match, the last match stays saved.
                areaAndCountry.items.forEach {
                    val item = it.items?.find { it1 ->
                        it1.id.toString() == id
                    }

                    item?.let { value ->
                        value.parentName = it.name
                        Preferences.getInstance()?.area = value
                    }
                }
            }
        }
    }

    fun loadOrderDetail(orderId: String) {
        viewModelScope.launch {
            val orderResponse = orderRepository.orderDetail(this@OrderDetailViewModel, orderId)
            orderResponse?.let {
                val orders = (it.data as OrderDetailResponse?)?.map()
                orderDetail.postValue(orders)
            }
        }
    }

    fun getPaymentTypeList() {
        viewModelScope.launch {
            val response = orderRepository.getPaymentType(this@OrderDetailViewModel)
            response?.let {
                val paymentTypes = (it.data as PaymentMethodResponse?)?.map()
                paymentMethod.postValue(paymentTypes)
            }
        }
    }

    fun repay(orderId: Int, rePaymentBody: RePaymentBody) {
        viewModelScope.launch {
            // The mapped repayment response goes to checkout.
            val response = orderRepository.rePayment(this@OrderDetailViewModel, orderId, rePaymentBody)
            response?.let {
                val rePaymentResponse = (it.data as CheckoutResponse?)?.map()
                checkout.postValue(rePaymentResponse)
            }
        }
    }
}
