/*
 * Gson maps the JSON key "android" onto a nullable AndroidExternalKeys value.
 */
package com.lanrevan.dabdoob.core.entity

import com.google.gson.annotations.SerializedName

data class ExternalPlatformKeys(
    @SerializedName("android")
    val android: AndroidExternalKeys?
)
