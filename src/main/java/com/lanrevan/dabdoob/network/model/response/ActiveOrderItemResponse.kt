/*
 * Gson model for one active order entry, holding id, code, status and an integer finishProcess
 * value.
 */
package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName

data class ActiveOrderItemResponse(
    @SerializedName("id")
    val id: Int,
    @SerializedName("code")
    val code: String,
    @SerializedName("finishProcess")
    val finishProcess: Int,
    @SerializedName("status")
    val status: String,
)
