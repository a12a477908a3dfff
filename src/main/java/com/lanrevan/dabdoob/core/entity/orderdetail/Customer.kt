/*
 * Carries the email and name of an OrderDetail's customer.
 */
package com.lanrevan.dabdoob.core.entity.orderdetail

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class Customer(
    val email: String,
    val name: String
): CoreReceivedModel
