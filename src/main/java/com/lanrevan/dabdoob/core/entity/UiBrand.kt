/*
 * Holds one brand's id, name and slug; its image may be missing.
 */
package com.lanrevan.dabdoob.core.entity

data class UiBrand(
    val brandId: Int,
    val brandName: String,
    val brandImage: String?,
    val slug: String
) : CoreReceivedModel
