/*
 * Describes one entry of an order's price list as title and value strings; options and subtext may
 * be null.
 */
package com.lanrevan.dabdoob.core.entity.orderdetail

import com.lanrevan.dabdoob.core.entity.CoreReceivedModel
import com.lanrevan.dabdoob.core.entity.E

data class PriceDetail(
    val options: Options?,
    val title: String,
    val value: String,
    val subtext: String?,
    val e: E
): CoreReceivedModel
