/*
 * Pairs a nullable payment id with a nullable track id.
 */
package com.lanrevan.dabdoob.core.entity.orderdetail

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class Transaction(
    val paymentId: String?,
    val trackId: String?
) : CoreReceivedModel
