package com.lanrevan.dabdoob.network.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * The key finishProcess is camel case, unlike the snake_case keys in AppSettingDto.
 */
data class ActiveOrderItemResponse(
    @c_2("id")
    val id: Int,
    @c_2("code")
    val code: String,
    @c_2("finishProcess")
    val finishProcess: Int,
    @c_2("status")
    val status: String,
)
