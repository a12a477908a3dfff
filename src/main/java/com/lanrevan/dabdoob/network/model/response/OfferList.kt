/*
 * Holds the mapped offers as a CoreReceivedModel, with no pagination kept.
 */
package com.lanrevan.dabdoob.network.model.response

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel
import com.lanrevan.dabdoob.core.entity.OfferItem

data class OfferList(
    val items: List<OfferItem>
) : CoreReceivedModel
