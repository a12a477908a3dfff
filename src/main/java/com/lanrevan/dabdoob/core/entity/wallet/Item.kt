/*
 * Describes one wallet entry by its amount, date string, integer id and status.
 */
package com.lanrevan.dabdoob.core.entity.wallet

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel

data class Item(
    val amount: Double,
    val date: String,
    val id: Int,
    val status: WalletStatus
) : CoreReceivedModel
