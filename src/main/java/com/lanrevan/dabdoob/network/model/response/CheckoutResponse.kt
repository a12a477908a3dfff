/*
 * Holds a checkout reply read from JSON by Gson and turns it into the core Checkout entity. The
 * top-level map hands off to the nested Action and Order, and each of those copies its own fields
 * across.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Checkout
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

public data class CheckoutResponse(
    var action: Action? = null,
    @field:SerializedName("order")
    var order: Order? = null,
) : MappableDTO<Checkout> {

    /**
     * A missing action or order stays null in the Checkout instead of failing, so only the parts
     * that are present get mapped.
     */
    override fun map(): Checkout = Checkout(action = action?.map(), order = order?.map())

    public data class Action(
        var type: String? = null,
        var url: String? = null,
    ) : MappableDTO<Checkout.Action> {

        override fun map(): Checkout.Action = Checkout.Action(type = type, url = url)
    }

    public data class Order(
        val id: String,
        val code: String,
        @field:SerializedName("payment_method")
        val paymentMethod: String?,
        val date: String?,
    ) : MappableDTO<Checkout.Order> {

        override fun map(): Checkout.Order =
            Checkout.Order(id = id, code = code, paymentMethod = paymentMethod, date = date)
    }
}
