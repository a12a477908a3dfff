package com.lanrevan.dabdoob.core.entity

import com.google.gson.annotations.SerializedName as c_2

/**
 * isDefault is mutable yet counts in equality; keys may be null.
 */
data class UrlData(
    @field:c_2("environment")
    val environment: String,

    @field:c_2("url")
    val url: String,

    @field:c_2("isDefault")
    var isDefault: Boolean,

    @field:c_2("id")
    val id: Int,

    @field:c_2("keys")
    val keys: ExternalPlatformKeys?,

    /** The resources server (icons) of this environment. */
    @field:c_2("resources")
    val resources: String? = null,

    )
