package com.lanrevan.dabdoob.network.model.base

import com.google.gson.annotations.SerializedName as c_2

/**
 * Pairs a payload with its Meta; data is nullable only if T is.
 */
data class Result<T>(
    @c_2("data")
    val data: T,
    @c_2("meta")
    val meta: Meta
)
