/*
 * Generic response envelope: Gson maps JSON "data" to the typed payload and "meta" to Meta.
 */
package com.lanrevan.dabdoob.network.model.base

import com.google.gson.annotations.SerializedName

data class Result<T>(
    @SerializedName("data")
    val data: T,
    @SerializedName("meta")
    val meta: Meta
)
