package com.lanrevan.dabdoob.core.entity

import serialization.JsonFieldName

/**
 * The JSON key is pinned to "android", so renaming the property keeps parsing intact.
 */
data class ExternalPlatformKeys(
    @JsonFieldName("android")
    val android: AndroidExternalKeys?
)
