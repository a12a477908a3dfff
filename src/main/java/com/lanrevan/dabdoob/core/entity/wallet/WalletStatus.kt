/*
 * Holds a nullable title plus optional icon, color and background strings, each defaulting to
 * null.
 */
package com.lanrevan.dabdoob.core.entity.wallet

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class WalletStatus(
    val title: String?,
    val resourceIcon: String? = null,
    val color: String? = null,
    val background: String? = null
) : CoreReceivedModel
