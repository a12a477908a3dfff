/*
 * Converts the cart response into a core Cart. Cart lines and problems are mapped one element at a
 * time. Each suggested SKU, read from the JSON key suggestionSku, is wrapped as a LocalCart.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.Cart
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.lanrevan.dabdoob.network.model.dto.CartSkuDto
import com.lanrevan.dabdoob.network.model.dto.LocalCartDto
import com.lanrevan.dabdoob.network.model.dto.ProblemsItemDTO
import com.google.gson.annotations.SerializedName

data class CartResponse(
    val cart: List<LocalCartDto>,
    val problems: List<ProblemsItemDTO>,
    @SerializedName("suggestionSku")
    val relatedSku: List<CartSkuDto>?,
) : MappableDTO<Cart> {
    override fun map(): Cart {
        // The list is built before the loop, so relatedSku in the Cart is an empty list rather
        // than null when the server leaves out suggestions.
        val relatedSkuLocalCartList = arrayListOf<LocalCart>()
        relatedSku?.forEach {
            // suggested SKUs are added with a quantity of one
            val relatedSkuLocalCart = LocalCart(it.map(), 1, null, null)
            relatedSkuLocalCartList.add(relatedSkuLocalCart)
        }

        // Cart lines and problems are non-null lists here, mapped in order with nothing filtered
        // out.
        return Cart(
            cart = cart.map {
                it.map()
            },
            problems = problems.map {
                it.map()
            },
            relatedSku = relatedSkuLocalCartList
        )
    }
}
