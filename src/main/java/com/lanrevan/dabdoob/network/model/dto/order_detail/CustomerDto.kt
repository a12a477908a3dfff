/*
 * Carries a customer's email and name and copies them, unchanged, into the core Customer entity.
 */
package com.lanrevan.dabdoob.network.model.dto.order_detail

import com.lanrevan.dabdoob.core.entity.orderdetail.Customer
import com.lanrevan.dabdoob.network.model.base.MappableDTO

data class CustomerDto(
    val email: String,
    val name: String
): MappableDTO<Customer>{
    override fun map(): Customer {
        return Customer(email, name)
    }
}
