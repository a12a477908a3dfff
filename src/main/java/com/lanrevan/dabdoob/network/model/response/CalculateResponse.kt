/*
 * Holds the server's checkout calculation response after Gson parses it, and converts it into the
 * core CalculateCheckout entity. @SerializedName binds the snake_case JSON keys to the properties.
 * The nested address, calculation, parcel and payment method DTOs each convert through their own
 * map(). Scalar fields and couponStatus are passed on as they are.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.checkout.CalculateCheckout
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.address_fields.AddressFieldsResponse
import com.lanrevan.dabdoob.network.model.dto.checkout.CalculateDTO
import com.lanrevan.dabdoob.network.model.dto.checkout.ParcelDto
import com.lanrevan.dabdoob.network.model.dto.checkout.PaymentMethodDTO
import com.google.gson.annotations.SerializedName

data class CalculateResponse(
    val address: AddressFieldsResponse,

    val calculate: List<CalculateDTO>,

    @SerializedName("coupon_code")
    val couponCode: String?,

    val info: String?,

    @SerializedName("next_order_id")
    val nextOrderId: String,

    val parcels: List<ParcelDto>,

    @SerializedName("payment_methods")
    val paymentMethods: List<PaymentMethodDTO>,

    @SerializedName("to_pay")
    val toPay: String,

    val wallet: Double,

    @SerializedName("giftcard_amount")
    val giftCardAmount: Double?,

    @SerializedName("coupon_status")
    val couponStatus: CouponStatus?,

    @SerializedName("disable_coupons")
    val disableCoupons: Boolean?,
) : MappableDTO<CalculateCheckout> {

    /**
     * Each list is converted one element at a time and keeps its order, so an empty list from the
     * server gives an empty list in the entity. toPay stays a String and wallet a Double, copied
     * without any parsing or rounding.
     */
    override fun map(): CalculateCheckout {
        return CalculateCheckout(
            address = this.address.map(),
            calculate = this.calculate.map { it.map() },
            couponCode = this.couponCode,
            info = this.info,
            nextOrderId = this.nextOrderId,
            parcels = this.parcels.map { it.map() },
            paymentMethods = this.paymentMethods.map { it.map() },
            toPay = this.toPay,
            wallet = this.wallet,
            giftCardAmount = this.giftCardAmount,
            couponStatus = this.couponStatus,
            disableCoupons = this.disableCoupons
        )
    }
}
