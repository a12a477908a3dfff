/*
 * Wraps a nullable list of items with a mutable uuid that stays null unless set.
 */
package com.lanrevan.dabdoob.core.entity.search

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel
import com.lanrevan.dabdoob.core.entity.Item

data class Search(
    val items: List<Item>?,
    var uuid: String? = null,
) : CoreReceivedModel
