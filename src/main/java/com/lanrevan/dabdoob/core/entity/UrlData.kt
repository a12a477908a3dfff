/*
 * Describes one server environment, with its base URL, default flag, platform keys and an optional
 * resources server, read from JSON with Gson.
 */
package com.lanrevan.dabdoob.core.entity

import com.google.gson.annotations.SerializedName

/**
 * SerializedName on each field fixes its JSON key; isDefault is a var so the default can change
 * after parsing, and keys and resources may be null.
 */
data class UrlData(
    @field:SerializedName("environment")
    val environment: String,

    @field:SerializedName("url")
    val url: String,

    @field:SerializedName("isDefault")
    var isDefault: Boolean,

    @field:SerializedName("id")
    val id: Int,

    @field:SerializedName("keys")
    val keys: ExternalPlatformKeys?,

    /** The resources server (icons) of this environment. */
    @field:SerializedName("resources")
    val resources: String? = null,

    )
