/*
 * Reads a transaction's payment and track ids, which Gson binds to the payment_id and track_id
 * JSON keys, and copies them into the core Transaction entity.
 */
package com.lanrevan.dabdoob.network.model.dto.order_detail

import com.lanrevan.dabdoob.core.entity.orderdetail.Transaction
import com.lanrevan.dabdoob.network.model.base.MappableDTO
import com.google.gson.annotations.SerializedName

data class TransactionDto(
    @SerializedName("payment_id")
    val paymentId: String?,
    @SerializedName("track_id")
    val trackId: String?
): MappableDTO<Transaction>{
    override fun map(): Transaction {
        // Either id may be null and is passed on as null.
        return Transaction(
            paymentId,
            trackId
        )
    }
}
