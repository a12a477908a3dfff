/*
 * A GiftCard, a wrapping Int and custom text, each one nullable.
 */
package com.lanrevan.dabdoob.network.model.body.checkcard

import com.lanrevan.dabdoob.core.entity.GiftCard

data class Gift(
    val card: GiftCard?,
    val wrapping: Int?,
    val customtext: String?
)
