/*
 * Pairs a non-null list of wallet Items with a Pagination value.
 */
package com.lanrevan.dabdoob.core.entity.wallet

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel
import com.lanrevan.dabdoob.core.entity.Pagination

data class WalletHistory(
    val items: List<Item>,
    val pagination: Pagination
) : CoreReceivedModel
