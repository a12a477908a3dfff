package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * A single status entry whose color is kept as an unparsed String.
 */
data class ActiveOrderStatusResponse(
    @c_2("text")
    val text: String,
    @c_2("key")
    val key: String,
    @c_2("index")
    val index: Int,
    @c_2("color")
    val color: String,
)
