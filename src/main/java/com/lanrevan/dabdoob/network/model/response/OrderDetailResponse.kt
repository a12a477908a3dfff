/*
 * Holds an order's full detail as read from JSON and turns it into the core OrderDetail through
 * map(), which hands each nested object to that DTO's own map(). Only three JSON keys differ from
 * the property names: paymentsuccess, pendingpayment and price_details.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.orderdetail.OrderDetail
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.OrderStatusDTO
import com.lanrevan.dabdoob.network.model.dto.address_fields.AddressFieldsResponse
import com.lanrevan.dabdoob.network.model.dto.order_detail.CustomerDto
import com.lanrevan.dabdoob.network.model.dto.order_detail.PendingPaymentDto
import com.lanrevan.dabdoob.network.model.dto.order_detail.PriceDetailDto
import com.lanrevan.dabdoob.network.model.dto.order_detail.TransactionDto
import com.lanrevan.dabdoob.network.model.dto.checkout.ParcelDto
import com.google.gson.annotations.SerializedName

data class OrderDetailResponse(
    val address: AddressFieldsResponse,
    val code: String,
    val customer: CustomerDto,
    val date: String,
    val id: Int,
    val parcels: List<ParcelDto>,
    val pay: Double,
    @SerializedName("paymentsuccess") val paymentSuccess: Boolean,
    @SerializedName("pendingpayment") val pendingPayment: PendingPaymentDto?,
    @SerializedName("price_details") val priceDetails: List<PriceDetailDto>,
    val status: OrderStatusDTO,
    val transaction: TransactionDto?
) : MappableDTO<OrderDetail> {
    /**
     * Parcels and price details are mapped one element at a time in order, so an empty list gives
     * an empty list. Address, customer and status are always mapped. pendingPayment and
     * transaction use safe calls, so when either is absent it stays null and its map() is not
     * called.
     */
    override fun map(): OrderDetail {
        return OrderDetail(
            address = address.map(),
            code = code,
            customer = customer.map(),
            date = date,
            id = id,
            parcels = parcels.map { it.map() },
            pay = pay,
            paymentSuccess = paymentSuccess,
            pendingPayment = pendingPayment?.map(),
            priceDetails = priceDetails.map { it.map() },
            status = status.map(),
            transaction = transaction?.map())
    }
}
